package app.core;

/**
 * A captive-portal action the user chose on the notification. It is taken only when its nonce is the one the
 * notification was shown with and its network handle (when given) is the one recorded; otherwise it is rejected.
 */
public final class PendingUiAction implements Runnable {
    public final String action;
    public final String nonce;
    public final boolean expectsHandle;
    public final long handle;

    public PendingUiAction(String action, String nonce, boolean expectsHandle, long handle) {
        this.action = action;
        this.nonce = nonce;
        this.expectsHandle = expectsHandle;
        this.handle = handle;
    }

    @Override
    public void run() {
        ActionOutcome outcome = new ActionOutcome(1);
        synchronized (CaptivePortalCoordinator.stateLock) {
            String expected = CaptivePortalCoordinator.pendingUiAction;
            if (expected == null || !expected.equals(nonce)) {
                outcome.reason = "nonce_mismatch";
            } else if (expectsHandle && handle != CaptivePortalCoordinator.pendingUiHandle) {
                outcome.reason = "network_mismatch";
            } else {
                CaptivePortalCoordinator.recordedUiAction = action;
                CaptivePortalCoordinator.recordedUiHandle = CaptivePortalCoordinator.pendingUiHandle;
                CaptivePortalCoordinator.pendingUiAction = action;
                CaptivePortalCoordinator.pendingUiTimestamp = android.os.SystemClock.elapsedRealtime();
            }
        }
        if (outcome.reason != null) {
            new androidx.media3.exoplayer.analytics.MergedRunnable(8, outcome).run();
        } else {
            CaptivePortalCoordinator.emitActionMarker("pause_request_recorded", java.util.Collections.emptyMap());
        }
    }
}
