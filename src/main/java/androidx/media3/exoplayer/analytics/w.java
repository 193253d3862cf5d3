package androidx.media3.exoplayer.analytics;

import app.core.BaseTouchHandler;
import app.core.FullyDrawnRunnable;

/**
 * Runnables the compiler merged into one class (an R8 name, not Media3's); kind picks the job.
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
        switch (kind) {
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
