package app.core

/** What the package installer reports about an update's install session. */
sealed class InstallEvent {
    object Committed : InstallEvent()

    class Failed(val errorCode: String) : InstallEvent()

    object ConfirmationRequired : InstallEvent()

    object UserCancelled : InstallEvent()
}
