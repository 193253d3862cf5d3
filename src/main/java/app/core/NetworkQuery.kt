package app.core

import android.net.Network
import kotlinx.coroutines.CompletableDeferred

/** A request for the default non-VPN network, answered through [result]. */
class NetworkQuery {
    val result = CompletableDeferred<Network>()
}
