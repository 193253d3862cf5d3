package app.core;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import kotlin.jvm.functions.Function1;

/**
 * Follows the capabilities of one network (a network callback's refresh): each change of the connection type they
 * give ("wifi", "cellular", "ethernet", "vpn", "other", or "none" without capabilities) goes to the listener.
 */
public final class NetworkCallbackTask {
    public final ConnectivityManager connectivityManager;
    public final Network network;
    public final Function1 listener;
    public NetworkCapabilities capabilities;
    public String connectionType;

    public NetworkCallbackTask(ConnectivityManager connectivityManager, Network network, Function1 listener) {
        this.connectivityManager = connectivityManager;
        this.network = network;
        this.listener = listener;
    }

    public void notifyChanged() {
        String type = "none";
        if (capabilities != null) {
            type = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ? "vpn"
                    : capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ? "wifi"
                    : capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? "cellular"
                    : capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ? "ethernet" : "other";
        }
        if (!type.equals(connectionType)) {
            connectionType = type;
            listener.invoke(type);
        }
    }
}
