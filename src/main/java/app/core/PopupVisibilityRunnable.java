/*
 * Runnable that, by variant, either flushes panel invalidations queued on a CancellableTask or
 * shows the task's popup and brings its mode view into view, fading it in when it can.
 */
package app.core;

import android.view.View;

public final class PopupVisibilityRunnable implements Runnable {
    public final int variant;
    public final CancellableTask task;

    public PopupVisibilityRunnable(CancellableTask task, int variant) {
        this.variant = variant;
        this.task = task;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.variant) {
            case 0:
                CancellableTask cancellableTask = this.task;
                // Bit 0x1 of pendingPanelFeatures invalidates panel 0 and bit 0x1000 invalidates
                // panel 108, and both can run in one pass; the posted flag and the mask are then
                // cleared so the next request starts from an empty mask.
                if ((cancellableTask.pendingPanelFeatures & 1) != 0) {
                    cancellableTask.invalidatePanel(0);
                }
                if ((cancellableTask.pendingPanelFeatures & 0x1000) != 0) {
                    cancellableTask.invalidatePanel(108);
                }
                cancellableTask.invalidatePosted = false;
                cancellableTask.pendingPanelFeatures = 0;
                return;
            default:
                CancellableTask cancellableTask2 = this.task;
                cancellableTask2.popup.showAtLocation(cancellableTask2.modeView, 55, 0, 0);
                // A fade still running from an earlier show is cancelled before a new one starts,
                // so two animations never drive the alpha at once.
                ViewAnimation runningAnimation = cancellableTask2.fadeAnimation;
                if (runningAnimation != null) {
                    runningAnimation.cancel();
                }
                // The fade runs only when it is enabled and the anchor view exists and has been
                // laid out; it starts from alpha 0, is stored for later cancelling, and this
                // branch leaves visibility to FadeListener. Otherwise the view is set to full
                // alpha and VISIBLE at once.
                if (cancellableTask2.fadeEnabled) {
                    View view = cancellableTask2.anchorView;
                    if (view != null && view.isLaidOut()) {
                        cancellableTask2.modeView.setAlpha(0.0f);
                        ViewAnimation fadeIn = ViewAnimations.animate(cancellableTask2.modeView);
                        fadeIn.alpha(1.0f);
                        cancellableTask2.fadeAnimation = fadeIn;
                        fadeIn.setListener(new FadeListener(0, this));
                        return;
                    }
                }
                cancellableTask2.modeView.setAlpha(1.0f);
                cancellableTask2.modeView.setVisibility(View.VISIBLE);
                return;
        }
    }
}
