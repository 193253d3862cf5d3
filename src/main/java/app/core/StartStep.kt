package app.core

/** The start step a failure happened in; its name is reported as the failure's detail. */
enum class StartStep {
    CreateService,
    RequestLocationPermission,
    StartService,
    StartCommandServer,
}
