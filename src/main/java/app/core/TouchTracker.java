/*
 * Decides a long press from motion events. At the start it records the pointers' centroid and
 * counts active pointers, and it arms a main-looper timer once exactly minPointers are down while
 * state is 2. The gesture fails when the centroid moves beyond the slop, when an extra pointer
 * lands, or when a pointer lifts below the count before state 4. Movement in state 4 cancels
 * instead. On the final release the timer is cleared, and the gesture ends if state is 4 and fails
 * otherwise. lastEventTime is refreshed by each of the overridden entry points.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

/**
 * A handler that recognises a long press, failing when the pointers move beyond the slop
 * or more pointers than required touch the screen.
 */
public final class TouchTracker extends BaseTouchHandler {

    /**
     * This is ten pixels per unit of screen density, so a density of 2.75 gives 27.5 px.
     */
    public final float touchSlop;

    /**
     * It is compared squared against the squared centroid distance, and resetState restores it to
     * touchSlop.
     */
    public float currentSlop;

    /**
     * Because this is fixed at 1, the pointer-count check fails on the second pointer.
     */
    public final int minPointers = 1;

    /**
     * The handler is non-null only while a long-press timer may be pending. Release and
     * cancelLongPress clear it.
     */
    public Handler longPressHandler;

    public int activePointers;

    public long downTime;

    public long lastEventTime;

    public float centroidX;

    public float centroidY;

    /**
     * A positive value posts a delayed runnable, zero activates immediately, and a negative value
     * arms nothing.
     */
    public long longPressTimeout;

    @Override
    public final void cancelLongPress() {
        Handler handler = this.longPressHandler;
        if (handler != null) {
            // Passing null removes every pending callback and message, so a queued long-press
            // runnable never fires.
            handler.removeCallbacksAndMessages(null);
            this.longPressHandler = null;
        }
    }

    @Override
    public final void resetPointers() {
        this.activePointers = 0;
    }

    @Override
    public final void resetState() {
        super.resetState();
        this.enabled = true;
        this.longPressTimeout = 500L;
        // The slop is restored after the superclass reset, along with the enabled flag and the 500
        // ms timeout.
        this.currentSlop = this.touchSlop;
    }

    @Override
    public final void onMotionEvent(MotionEvent event) {
        this.lastEventTime = SystemClock.uptimeMillis();
        super.onMotionEvent(event);
    }

    @Override
    public final void onPointerChange(int oldPointerCount, int newPointerCount) {
        this.lastEventTime = SystemClock.uptimeMillis();
        super.onPointerChange(oldPointerCount, newPointerCount);
    }

    @Override
    public final void onTrackEvent(MotionEvent event, MotionEvent sourceEvent) {
        Intrinsics.checkNotNullParameter(sourceEvent, "sourceEvent");
        // Events rejected here change no counters, timers or centroid.
        if (!shouldHandle(sourceEvent)) {
            return;
        }
        // In state 0 the tracker records the start time and the initial centroid, and counts the
        // first pointer.
        if (this.state == 0) {
            long uptimeMillis = SystemClock.uptimeMillis();
            this.downTime = uptimeMillis;
            this.lastEventTime = uptimeMillis;
            onBegin();
            Pair<Float, Float> pair = centroid(sourceEvent, false);
            float x = pair.getFirst().floatValue();
            float y = pair.getSecond().floatValue();
            this.centroidX = x;
            this.centroidY = y;
            this.activePointers++;
        }
        // On ACTION_POINTER_DOWN the tracker counts the new pointer and re-bases the centroid on
        // it, so later movement is measured from the new average.
        if (sourceEvent.getActionMasked() == 5) {
            this.activePointers++;
            Pair<Float, Float> pair = centroid(sourceEvent, false);
            float x = pair.getFirst().floatValue();
            float y = pair.getSecond().floatValue();
            this.centroidX = x;
            this.centroidY = y;
            if (this.activePointers > this.minPointers) {
                onFail();
                this.activePointers = 0;
            }
        }
        // The timer is armed only on ACTION_DOWN or ACTION_POINTER_DOWN, in state 2, and with the
        // exact pointer count.
        if (this.state == 2 && this.activePointers == this.minPointers && (sourceEvent.getActionMasked() == 0 || sourceEvent.getActionMasked() == 5)) {
            Handler handler = new Handler(Looper.getMainLooper());
            this.longPressHandler = handler;
            long timeout = this.longPressTimeout;
            if (timeout > 0) {
                handler.postDelayed(new androidx.media3.exoplayer.analytics.MergedRunnable(29, this), timeout);
            } else if (timeout == 0) {
                activate(false);
            }
        }
        // This branch handles every action except ACTION_UP and ACTION_BUTTON_RELEASE: either
        // ACTION_POINTER_UP bookkeeping or a slop check.
        if (sourceEvent.getActionMasked() != 1 && sourceEvent.getActionMasked() != 12) {
            if (sourceEvent.getActionMasked() == 6) {
                this.activePointers--;
                // State 4 is excluded, so lifting a finger after activation does not fail the
                // gesture.
                if (this.activePointers < this.minPointers && this.state != 4) {
                    onFail();
                    this.activePointers = 0;
                    return;
                }
                // The lifted pointer is left out, so the remaining fingers' average becomes the
                // new reference point.
                Pair<Float, Float> pair = centroid(sourceEvent, true);
                this.centroidX = pair.getFirst().floatValue();
                this.centroidY = pair.getSecond().floatValue();
                return;
            }
            Pair<Float, Float> pair = centroid(sourceEvent, false);
            float x = pair.getFirst().floatValue();
            float y = pair.getSecond().floatValue();
            float dx = x - this.centroidX;
            float dy = y - this.centroidY;
            // With a slop of 27.5, the threshold is 756.25. A move of dx 20 and dy 20 gives 800,
            // which exceeds it.
            if ((dy * dy) + (dx * dx) > this.currentSlop * this.currentSlop) {
                if (this.state == 4) {
                    onCancel();
                } else {
                    onFail();
                }
            }
            return;
        }
        // On release the count drops and the pending timer is dropped before the outcome is
        // decided.
        this.activePointers--;

        Handler handler = this.longPressHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            this.longPressHandler = null;
        }
        if (this.state == 4) {
            onEnd();
            return;
        }
        onFail();
    }

    public TouchTracker(Context context) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        this.enabled = true;
        this.longPressTimeout = 500L;
        // Display density converts ten density-independent units into pixels.
        this.touchSlop = context.getResources().getDisplayMetrics().density * 10.0f;
        this.currentSlop = this.touchSlop;
    }

    /**
     * Average position of the pointers; when a pointer is going up, the lifted pointer is left out.
     */
    public static Pair centroid(MotionEvent motionEvent, boolean isUp) {
        // When no pointer is going up, x and y are each averaged over all pointers.
        if (!isUp) {
            IntRange xRange = RangesKt.until(0, motionEvent.getPointerCount());
            ArrayList<Float> xs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(xRange, 10));
            IntIterator xIterator = xRange.iterator();
            while (xIterator.hasNext()) {
                xs.add(Float.valueOf(motionEvent.getX(xIterator.nextInt())));
            }
            float averageX = (float) CollectionsKt.averageOfFloat(xs);
            IntRange yRange = RangesKt.until(0, motionEvent.getPointerCount());
            ArrayList<Float> ys = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(yRange, 10));
            IntIterator yIterator = yRange.iterator();
            while (yIterator.hasNext()) {
                ys.add(Float.valueOf(motionEvent.getY(yIterator.nextInt())));
            }
            float averageY = (float) CollectionsKt.averageOfFloat(ys);
            return new Pair(Float.valueOf(averageX), Float.valueOf(averageY));
        }
        // For a pointer going up, the coordinates of every pointer except the one at the action
        // index are summed and divided by count minus one. For example, x values of 100 and 300
        // with the second one lifting give 100 / 1 = 100.
        float fX = 0.0f;
        float fY = 0.0f;

        for (int i = 0; i < motionEvent.getPointerCount(); i++) {
            if (i != motionEvent.getActionIndex()) {
                fX += motionEvent.getX(i);
                fY += motionEvent.getY(i);
            }
        }
        return new Pair(Float.valueOf(fX / (motionEvent.getPointerCount() - 1)), Float.valueOf(fY / (motionEvent.getPointerCount() - 1)));
    }
}
