package app.core

import com.belvanix.vbox.box.service.VPNService
import kotlinx.coroutines.CompletableDeferred

/**
 * The service notification's session: [stats] completes when the session ends (reset, on stop or reload),
 * and a fresh one begins for the next session.
 */
class NotificationHelper(service: VPNService) {
    @Volatile
    var stats = CompletableDeferred<Unit>()

    fun reset() {
        stats.complete(Unit)
        stats = CompletableDeferred()
    }
}
