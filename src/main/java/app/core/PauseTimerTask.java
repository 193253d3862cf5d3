package app.core;

import android.net.Network;

/**
 * Pause timers. Kind 0, the pause timer: while the VPN is paused for a portal login it probes the portal network
 * again (resume_check) every 5 s, until PortalProbeTask sees it stably open and resumes. Kind 1 repeats an
 * unanswered resume request.
 */
public final class PauseTimerTask implements Runnable {
    public final int kind;

    public PauseTimerTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind != 0) {
            CaptivePortalCoordinator.resumeAfterLogin("retry");
            return;
        }
        Network portalNetwork = CaptivePortalCoordinator.network;
        if (CaptivePortalCoordinator.state != CaptivePortalState.PAUSED_FOR_LOGIN || portalNetwork == null) {
            return;
        }
        if (CaptivePortalCoordinator.probeRunning.compareAndSet(false, true)) {
            new Thread(new androidx.media3.common.PortalRunnable("resume_check", 11, portalNetwork), "captive-probe").start();
        }
        CaptivePortalCoordinator.mainHandler.postDelayed(this, 5000L);
    }
}
