/*
 * Forwards connectivity events to CaptivePortalCoordinator's main handler as posted tasks, so
 * their handling runs on that handler's thread instead of the callback's thread. Available and
 * lost events share NetworkEventTask and differ only in its second argument. Capability changes go
 * through a separate task that also carries the capabilities.
 */
package app.core;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    public NetworkStateCallback() {
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onAvailable(Network network) {
        Checks.checkNotNullParameter(network, "network");
        CaptivePortalCoordinator.mainHandler.post(new NetworkEventTask(network, 0));
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        Checks.checkNotNullParameter(network, "network");
        Checks.checkNotNullParameter(capabilities, "caps");
        CaptivePortalCoordinator.mainHandler.post(new androidx.media3.common.PortalRunnable(network, 12, capabilities));
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onLost(Network network) {
        Checks.checkNotNullParameter(network, "network");
        CaptivePortalCoordinator.mainHandler.post(new NetworkEventTask(network, 1));
    }
}
