package app.core

/** The box service stopped and its resources were released. */
class StopEvent
