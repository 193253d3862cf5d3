package app.core

/** Whether the app may install packages from unknown sources; a new one is not yet granted. */
data class UnknownSourcesPermission(val granted: Boolean = false)
