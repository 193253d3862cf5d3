// Stand-in for React Native's internal bolts Task: completed once, with a result, an error or a cancel; the
// R8-named static of its companion is the body of Task.call.
package com.facebook.react.runtime.internal.bolts;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;

public class Task<T> {
    private boolean complete;
    private boolean cancelled;
    private T result;
    private Exception error;

    public synchronized boolean isCancelled() {
        return cancelled;
    }

    public synchronized T getResult() {
        return result;
    }

    public synchronized Exception getError() {
        return error;
    }

    synchronized boolean complete(T result, Exception error, boolean cancelled) {
        if (complete) {
            return false;
        }
        complete = true;
        this.result = result;
        this.error = error;
        this.cancelled = cancelled;
        return true;
    }

    public static final class Companion {
        /** Completes tcs with what callable gives: its result, a cancel, or its error. */
        public static void b(Callable callable, TaskCompletionSource tcs) {
            try {
                tcs.setResult(callable.call());
            } catch (CancellationException e) {
                tcs.setCancelled();
            } catch (Exception e) {
                tcs.setError(e);
            }
        }
    }
}
