/*
 * Applies one Wi-Fi network event to CaptivePortalCoordinator's static state: kind 0 reports the
 * network, stamps the elapsed-realtime clock and asks for a candidate probe; any other kind clears
 * the tracked network.
 */
package app.core;

import android.os.SystemClock;

/** A Wi-Fi network event on the main thread: kind 0 available (then a candidate probe), kind 1 lost. */
public final class NetworkEventTask implements Runnable {
    public final android.net.Network network;
    public final int kind;

    public NetworkEventTask(android.net.Network network, int kind) {
        this.network = network;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            CaptivePortalCoordinator.onNetworkAvailable(network);
            CaptivePortalCoordinator.lastAvailableMillis = SystemClock.elapsedRealtime();
            CaptivePortalCoordinator.maybeStartCandidateProbe("available");
        } else if (network.getNetworkHandle() == CaptivePortalCoordinator.networkHandle) {
            // A lost network clears the state only when its handle matches the tracked one.
            CaptivePortalCoordinator.network = null;
            CaptivePortalCoordinator.networkHandle = -1L;
        }
    }
}
