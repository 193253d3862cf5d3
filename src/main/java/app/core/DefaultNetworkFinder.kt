package app.core

import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Handler
import android.os.Looper

import com.belvanix.vbox.box.service.VPNService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.actor


/** Resolves a default network that is not a VPN. */
object DefaultNetworkFinder {
    /** When set, networks are looked up directly instead of through [queryActor]. */
    var enabled = false

    /** Actor that receives [NetworkQuery] messages. */
    val queryActor =
        GlobalScope.actor<NetworkQuery>(Dispatchers.Unconfined) {
            NetworkCallbackHolder.handleQueries(this)
        }
    val networkRequest =
        NetworkRequest
            .Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
            .build()
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Registers the default-network callback, on the main handler from API 26 on. */
    fun registerDefaultCallback() {
        // The overload taking a Handler exists from API 26, so callbacks arrive on the main looper
        // there. Older releases use the manager's default thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            VPNService
                .connectivityManager
                .registerDefaultNetworkCallback(NetworkCallbackHolder.callback, mainHandler)
            // Returning here keeps the callback from being registered a second time.
            return
        }
        VPNService
            .connectivityManager
            .registerDefaultNetworkCallback(NetworkCallbackHolder.callback)
    }

    /** Finds the active non-VPN network, or asks [queryActor] for one and waits for the answer. */
    suspend fun findDefaultNetwork(): Network {
        if (enabled) {
            // The active network may be the VPN itself, so it must pass the same check before it
            // is returned.
            VPNService.connectivityManager.activeNetwork
                ?.takeIf(::isNonVpnNetwork)
                ?.let { return it }
            // Fallback takes the first passing network in allNetworks order. If none pass, the
            // call throws rather than returning a VPN network.
            VPNService.connectivityManager.allNetworks.firstOrNull(::isNonVpnNetwork)?.let { return it }
            throw IllegalStateException("missing default non-VPN network")
        }
        val signal = NetworkQuery()
        // send suspends if the actor cannot take the message yet, and the caller then waits for
        // the reply.
        queryActor.send(signal)
        return signal.result.await()
    }

    /**
     * Reports whether a capability object describes a non-VPN network with internet access.
     *
     * @param capabilities Capabilities for the network to inspect.
     * @return Whether the network has internet access, is not a VPN and is not a captive portal.
     */
    fun isNonVpnCapabilities(capabilities: NetworkCapabilities?): Boolean {
        // Null capabilities count as unusable.
        if (capabilities == null) {
            return false
        }
        // A captive portal is rejected even though it reports internet access.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN) &&
            !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL)
    }

    /**
     * Reports whether a specific network has internet access and is not a VPN.
     *
     * @param network Network to inspect.
     * @return Whether the network's capabilities pass [isNonVpnCapabilities].
     */
    fun isNonVpnNetwork(network: Network): Boolean =
        isNonVpnCapabilities(
            VPNService
                .connectivityManager
                .getNetworkCapabilities(network),
        )

}
