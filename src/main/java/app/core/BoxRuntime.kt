package app.core

import android.net.Network
import com.belvanix.vbox.box.service.VPNService

/**
 * The underlying network the box runs over. awaitReady registers the default-network callback and waits for a
 * default non-VPN network; update records each change for the interface monitor, and update(_, false) after
 * a stop unregisters the callback.
 */
object BoxRuntime {
    /** A network query still waiting for a default network. */
    @Volatile
    var pending: NetworkQuery? = null

    @Volatile
    var current: Network? = null

    @Volatile
    private var registered = false

    @Synchronized
    fun update(network: Network?, running: Boolean) {
        if (!running) {
            if (registered) {
                registered = false
                runCatching { VPNService.connectivityManager.unregisterNetworkCallback(NetworkCallbackHolder.callback) }
            }
            current = null
            DefaultNetworkMonitor.defaultNetwork = null
            return
        }
        current = network
        DefaultNetworkMonitor.defaultNetwork = network
        DefaultNetworkMonitor.checkUpdate(network, false)
        if (network != null) {
            pending?.result?.complete(network)
            pending = null
        }
    }

    suspend fun awaitReady() {
        synchronized(this) {
            if (!registered) {
                DefaultNetworkFinder.registerDefaultCallback()
                registered = true
            }
        }
        val network = DefaultNetworkFinder.findDefaultNetwork()
        if (current == null) update(network, true)
    }
}
