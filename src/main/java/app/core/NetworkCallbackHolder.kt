package app.core

import android.net.ConnectivityManager
import android.net.Network
import kotlinx.coroutines.channels.ActorScope

/** The default-network callback and the actor body that answers [NetworkQuery] messages from it. */
object NetworkCallbackHolder {
    val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            BoxRuntime.update(network, true)
        }

        override fun onLost(network: Network) {
            if (network == BoxRuntime.current) BoxRuntime.update(null, true)
        }
    }

    /** Answers each query with the current network, or keeps it pending until one is available. */
    suspend fun handleQueries(scope: ActorScope<NetworkQuery>) {
        for (query in scope.channel) {
            val network = BoxRuntime.current
            if (network != null) query.result.complete(network) else BoxRuntime.pending = query
        }
    }
}
