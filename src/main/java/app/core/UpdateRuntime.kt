package app.core

/** A running update download. */
class UpdateRuntime
