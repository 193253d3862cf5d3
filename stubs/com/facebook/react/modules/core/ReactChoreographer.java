// Stand-in for React Native's ReactChoreographer: takes its frame choreographer from its provider on the UI thread,
// and runs the frame callbacks posted to it, by type, on the next frame step; c and b (R8 names) are those steps.
package com.facebook.react.modules.core;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import app.core.ActionRunnable;

import com.facebook.react.internal.ChoreographerProvider;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public final class ReactChoreographer {
    public static final Companion Companion = new Companion();
    public ChoreographerProvider.Choreographer choreographer;
    private final ArrayDeque<Choreographer.FrameCallback>[] callbacks = new ArrayDeque[CallbackType.values().length];
    private boolean framePosted;

    public ReactChoreographer(ChoreographerProvider provider) {
        this();
        new Handler(Looper.getMainLooper()).post(() -> c(this, provider));
    }

    private ReactChoreographer() {
        for (int i = 0; i < callbacks.length; i++) {
            callbacks[i] = new ArrayDeque<>();
        }
    }

    public static void c(ReactChoreographer reactChoreographer, ChoreographerProvider provider) {
        reactChoreographer.choreographer = provider.getChoreographer();
    }

    /** Queues the callback for the next frame step, which it posts to the UI thread unless one is posted. */
    public synchronized void postFrameCallback(CallbackType type, Choreographer.FrameCallback callback) {
        callbacks[type.ordinal()].add(callback);
        if (!framePosted) {
            framePosted = true;
            new Handler(Looper.getMainLooper()).post(new ActionRunnable(13, this));
        }
    }

    /** The frame step: every callback queued so far runs, type by type in order; later ones wait for the next. */
    public static void b(ReactChoreographer reactChoreographer) {
        List<Choreographer.FrameCallback> due = new ArrayList<>();
        synchronized (reactChoreographer) {
            reactChoreographer.framePosted = false;
            for (ArrayDeque<Choreographer.FrameCallback> queue : reactChoreographer.callbacks) {
                due.addAll(queue);
                queue.clear();
            }
        }
        long frameTimeNanos = System.nanoTime();
        for (Choreographer.FrameCallback callback : due) {
            callback.doFrame(frameTimeNanos);
        }
    }

    public enum CallbackType {
        NATIVE_ANIMATED_MODULE
    }

    public static final class Companion {
        private ReactChoreographer instance;

        /** The one choreographer, made on first use. */
        public synchronized ReactChoreographer getInstance() {
            if (instance == null) {
                instance = new ReactChoreographer();
            }
            return instance;
        }
    }
}
