package androidx.media3.exoplayer.analytics;

import app.core.ActionOutcome;
import app.core.BaseTouchHandler;
import app.core.BooleanCallback;
import app.core.CaptivePortalCoordinator;
import app.core.CaptivePortalState;
import app.core.FullyDrawnRunnable;
import app.core.MaintenanceTask;
import app.core.MapUtils;

import kotlin.Pair;

/**
 * Runnables the compiler merged into one class (in this package, but not Media3's code); kind picks the job.
 */
public final class MergedRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public MergedRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 7: {
                // May the app stop the VPN for a portal login? Then wait for the stop, which times out after 10 s.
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
            case 8:
                // Reports a rejected pause request.
                CaptivePortalCoordinator.emitActionMarker("pause_request_rejected",
                        MapUtils.ofSingle(new Pair<>("reason", ((ActionOutcome) target).reason)));
                return;
            case 12: {
                // Runs the fully-drawn report that waited for the next frame, once.
                FullyDrawnRunnable executor = (FullyDrawnRunnable) target;
                Runnable pending = executor.pendingRunnable;
                if (pending != null) {
                    pending.run();
                    executor.pendingRunnable = null;
                }
                return;
            }
            case 29:
                // A long press held for its whole timeout activates the handler.
                ((BaseTouchHandler) target).activate(false);
                return;
            default:
                return;
        }
    }
}
