package androidx.media3.common;

import android.net.Network;
import android.net.NetworkCapabilities;

import app.core.CaptivePortalCoordinator;
import app.core.MainHandler;
import app.core.PortalProbeTask;
import app.core.ProbeDetail;
import app.core.ProbeVeto;

import java.util.ArrayList;

/**
 * Captive-portal runnables (in this package, but not Media3's code): kind 11 probes a network off the main
 * thread and hands the results to the main thread; kind 12 handles changed capabilities of a network (the OS's
 * portal signal, validation, else a candidate probe); kind 23 tells a MainHandler's listener of a failure on the
 * main thread.
 */
public final class PortalRunnable implements Runnable {
    public final Object first;
    public final int kind;
    public final Object second;

    public PortalRunnable(Object first, int kind, Object second) {
        this.first = first;
        this.kind = kind;
        this.second = second;
    }

    @Override
    public void run() {
        if (kind == 23) {
            ((MainHandler) first).listener.onFailure((Exception) second);
            return;
        }
        if (kind == 11) {
            String trigger = (String) first;
            Network network = (Network) second;
            try {
                ArrayList<ProbeDetail> details = new ArrayList<>();
                CaptivePortalCoordinator.runProbes(network, details, trigger);
                ProbeVeto veto = CaptivePortalCoordinator.probeHttpsVerdict(network);
                CaptivePortalCoordinator.mainHandler.post(new PortalProbeTask(network, trigger, details, veto, false));
            } finally {
                CaptivePortalCoordinator.probeRunning.set(false);
            }
            return;
        }
        Network network = (Network) first;
        NetworkCapabilities capabilities = (NetworkCapabilities) second;
        if (network.getNetworkHandle() != CaptivePortalCoordinator.networkHandle) {
            return;
        }
        CaptivePortalCoordinator.strictCandidateProbe =
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL);
        if (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            CaptivePortalCoordinator.onNetworkValidated(network);
        } else {
            CaptivePortalCoordinator.maybeStartCandidateProbe("capabilities_changed");
        }
    }
}
