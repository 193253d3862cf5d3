// Stand-in for React Native's MessageQueueThreadImpl: a thread with a looper that React's work queues run on. a and
// Companion.a (R8 names) are the quit step and the body of a new background thread.
package com.facebook.react.bridge.queue;

import android.os.Looper;

import com.facebook.react.common.futures.SimpleSettableFuture;

public class MessageQueueThreadImpl {
    public final Looper looper;

    public MessageQueueThreadImpl(Looper looper) {
        this.looper = looper;
    }

    public static void a(MessageQueueThreadImpl thread) {
        thread.looper.quit();
    }

    public static final class Companion {
        /** Prepares the thread's looper, hands it over through the future, then runs its queue until it quits. */
        public static void a(SimpleSettableFuture future) {
            Looper.prepare();
            future.set(Looper.myLooper());
            Looper.loop();
        }
    }
}
