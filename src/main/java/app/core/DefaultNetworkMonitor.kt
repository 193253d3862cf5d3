package app.core

import android.net.Network
import com.belvanix.vbox.box.service.VPNService
import io.nekohasekai.libbox.InterfaceUpdateListener
import io.nekohasekai.libbox.LocalDNSTransport
import java.net.NetworkInterface

/** Tells libbox's interface listener which interface carries the default (underlying) network. */
object DefaultNetworkMonitor {
    @Volatile
    var defaultNetwork: Network? = null

    @Volatile
    var listener: InterfaceUpdateListener? = null

    /** No platform DNS transport is handed to the core; it resolves through its own DNS servers. */
    val localDnsTransport: LocalDNSTransport? = null

    /** Reports network's interface (name and index) to the listener, or none ("", -1) without a network. */
    fun checkUpdate(network: Network?, isExpensive: Boolean) {
        val listener = listener ?: return
        if (network == null) {
            listener.updateDefaultInterface("", -1, isExpensive, false)
            return
        }
        val name = VPNService.connectivityManager.getLinkProperties(network)?.interfaceName ?: return
        val index = runCatching { NetworkInterface.getByName(name)?.index }.getOrNull() ?: -1
        listener.updateDefaultInterface(name, index, isExpensive, false)
    }
}
