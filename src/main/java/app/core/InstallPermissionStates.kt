package app.core

/** The install permission states the updater tells apart. */
object InstallPermissionStates {
    /** The user still has to allow installs from unknown sources. */
    val required = UnknownSourcesPermission(granted = false)
}
