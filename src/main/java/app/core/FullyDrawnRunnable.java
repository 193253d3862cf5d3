/*
 * Runs a pending runnable on the next draw of the activity's decor view and then, once the
 * activity's fully drawn reporter has reported or a 10-second watch window has passed, posts
 * itself to remove its draw listener.
 */
package app.core;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.s;
import androidx.media3.exoplayer.analytics.MergedRunnable;

public final class FullyDrawnRunnable implements FullyDrawnExecutor, ViewTreeObserver.OnDrawListener, Runnable {
    public final s activity;
    public final long endWatchTimeMillis;
    public Runnable pendingRunnable;
    public boolean onDrawScheduled;

    public FullyDrawnRunnable(s activity) {
        this.activity = activity;
        this.endWatchTimeMillis = SystemClock.uptimeMillis() + 10000;
        this.onDrawScheduled = false;
    }

    @Override // app.core.FullyDrawnExecutor
    public final void execute(Runnable runnable) {
        this.pendingRunnable = runnable;
        View decorView = this.activity.getWindow().getDecorView();
        if (this.onDrawScheduled) {
            // Views must be invalidated on the main thread, so other threads use postInvalidate.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                decorView.invalidate();
                return;
            } else {
                decorView.postInvalidate();
                return;
            }
        }
        decorView.postOnAnimation(new MergedRunnable(12, this));
    }

    @Override // android.view.ViewTreeObserver.OnDrawListener
    public final void onDraw() {
        // The pending runnable runs once and is cleared; removal is posted rather than done here
        // because a draw listener cannot be removed while onDraw is being dispatched.
        Runnable runnable = this.pendingRunnable;
        if (runnable != null) {
            runnable.run();
            this.pendingRunnable = null;
            FullyDrawnState reporter = this.activity.mFullyDrawnReporter;
            boolean reported;
            // The reporter's reported flag is read under the reporter's own lock.
            synchronized (reporter.lock) {
                reported = reporter.reported;
            }
            if (reported) {
                this.onDrawScheduled = false;
                this.activity.getWindow().getDecorView().post(this);
                return;
            }
            return;
        }
        // With nothing pending, the listener is still removed once uptime passes the end of the
        // window.
        if (SystemClock.uptimeMillis() > this.endWatchTimeMillis) {
            this.onDrawScheduled = false;
            this.activity.getWindow().getDecorView().post(this);
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(this);
    }
}
