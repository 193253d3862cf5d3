package app.core

/** The box service's state, from stopped through starting and started to stopping. */
enum class ServiceStatus {
    Stopped,
    Starting,
    Started,
    Stopping,
}
