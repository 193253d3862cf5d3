package app.core

import com.belvanix.vbox.box.service.VPNService

/** Reports a finished start: when the status turns Started, the running service broadcasts result=true. */
class StartupCoordinator(notifier: StateNotifier) {
    init {
        notifier.observe { status ->
            if (status == ServiceStatus.Started) {
                VPNService.currentService?.broadcastStatus(true, null, null, null, null, null)
            }
        }
    }
}
