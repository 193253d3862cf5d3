/*
 * Player listener that writes its findings into atomics supplied by the caller and releases a
 * shared latch. State changes are stored as names in playbackState. An error records the class
 * name with its code, a message trimmed through StringUtils.take, and decoder_error in phase and
 * frameStatus. The first rendered frame records the latency in ms since startTimeNanos and marks
 * playback as playing. Both the error and first-frame paths count the latch down, so a waiter
 * wakes on whichever comes first. Every callback catches Throwable, so exceptions never reach the
 * player.
 */
package app.core;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.internal.Intrinsics;

/**
 * Records first-frame timing, playback state transitions and player errors.
 */
public final class PlaybackStateListener implements Player.Listener {
    public final AtomicReference<Boolean> firstFrameRendered;
    public final AtomicLong startTimeNanos;
    public final AtomicLong firstFrameLatencyMs;
    public final AtomicReference<String> phase;
    public final AtomicReference<String> frameStatus;
    public final AtomicReference<String> playbackState;
    /**
     * Counted down only by onPlayerError and onRenderedFirstFrame. With a count of 1, the first of
     * these releases waiters; further countDowns have no effect once it reaches zero.
     */
    public final CountDownLatch readyLatch;
    public final AtomicReference<String> errorClass;
    public final AtomicReference<String> errorMessage;

    public PlaybackStateListener(AtomicReference<Boolean> firstFrameRendered, AtomicLong startTimeNanos, AtomicLong firstFrameLatencyMs, AtomicReference<String> phase, AtomicReference<String> frameStatus, AtomicReference<String> playbackState, CountDownLatch readyLatch, AtomicReference<String> errorClass, AtomicReference<String> errorMessage) {
        this.firstFrameRendered = firstFrameRendered;
        this.startTimeNanos = startTimeNanos;
        this.firstFrameLatencyMs = firstFrameLatencyMs;
        this.phase = phase;
        this.frameStatus = frameStatus;
        this.playbackState = playbackState;
        this.readyLatch = readyLatch;
        this.errorClass = errorClass;
        this.errorMessage = errorMessage;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        try {
            String stateName;

            if (state == Player.STATE_IDLE) {
                stateName = "idle";
            } else if (state == Player.STATE_BUFFERING) {
                stateName = "buffering";
            } else if (state == Player.STATE_READY) {
                stateName = "ready";
            } else if (state == Player.STATE_ENDED) {
                stateName = "ended";
            } else {
                // Any state value other than the four constants is stored as "unknown".
                stateName = "unknown";
            }
            playbackState.set(stateName);
        } catch (Throwable e) {
            // Failures are ignored.
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        Intrinsics.checkNotNullParameter(error, "error");
        try {
            errorClass.set(error.getClass().getName());

            try {
                String msg = error.getMessage();
                // A null message becomes the empty string before being passed to StringUtils.take
                // with 200.
                errorMessage.set(StringUtils.take(200, msg != null ? msg : ""));
            } catch (Throwable e) {
                // Best-effort message only.
                errorMessage.set("");
            }

            try {
                int code = error.errorCode;
                // Replaces the bare class name set above with one that appends the code, for
                // example "name:code=2001". If this fails, the bare name remains.
                errorClass.set(error.getClass().getName() + ":code=" + code);
            } catch (Throwable e) {
                // Best-effort code only.
            }

            phase.set("decoder_error");
            frameStatus.set("decoder_error");
            // An error releases waiters just as a first frame does, so code waiting on the latch
            // must read phase or frameStatus to tell the two apart.
            readyLatch.countDown();
        } catch (Throwable e) {
            // Failures are ignored.
        }
    }

    @Override
    public void onRenderedFirstFrame() {
        try {
            firstFrameRendered.set(Boolean.TRUE);
            // Integer division converts to milliseconds: 1,500,000,000 ns gives 1500 and 999,999
            // ns gives 0.
            long elapsedNanos = System.nanoTime() - startTimeNanos.get();
            firstFrameLatencyMs.set(elapsedNanos / 1000000L);
            phase.set("first_frame");
            frameStatus.set("first_frame_ok");
            // Overwrites playbackState with "playing", a value onPlaybackStateChanged never
            // writes.
            playbackState.set("playing");
            readyLatch.countDown();
        } catch (Throwable e) {
            // Failures are ignored.
        }
    }
}
