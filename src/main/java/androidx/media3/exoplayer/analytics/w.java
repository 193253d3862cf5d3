package androidx.media3.exoplayer.analytics;


import app.core.ActionOutcome;
import app.core.BooleanCallback;
import app.core.CaptivePortalCoordinator;
import app.core.CaptivePortalState;
import app.core.MaintenanceTask;
import app.core.MapUtils;

import kotlin.Pair;

/**
 * Captive-portal main-thread steps (an R8 name in this package, not Media3's): kind 7 answers whether the app
 * may stop the VPN for a portal login (then waiting for the stop, which times out after 10 s); kind 8 reports
 * a rejected pause request.
 */
public final class w implements Runnable {
    public final int kind;
    public final Object target;

    public w(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 7) {
            boolean accepted = CaptivePortalCoordinator.state == CaptivePortalState.CONFIRMED_PORTAL;
            if (accepted) {
                CaptivePortalCoordinator.awaitingPauseAck = true;
                CaptivePortalCoordinator.pauseRequested = true;
                CaptivePortalCoordinator.transitionState(CaptivePortalState.WAITING_APP_PAUSE, "pause_flow_ack");
                CaptivePortalCoordinator.mainHandler.postDelayed(new MaintenanceTask(5), 10_000L);
            }
            try {
                ((BooleanCallback) target).invoke(accepted);
            } catch (Throwable ignored) {
            }
            return;
        }
        CaptivePortalCoordinator.emitActionMarker("pause_request_rejected",
                MapUtils.ofSingle(new Pair<>("reason", ((ActionOutcome) target).reason)));
    }
}
