// Stand-in for React Native's internal bolts TaskCompletionSource: the producer side of a Task.
package com.facebook.react.runtime.internal.bolts;

public class TaskCompletionSource<T> {
    /**
     * Completing it wakes no waiters or continuations here, unlike bolts, which runs them.
     */
    public final Task<T> task = new Task<>();

    public void setResult(T result) {
        if (!task.complete(result, null, false)) {
            throw new IllegalStateException("Cannot set the result of a completed task.");
        }
    }

    public void setCancelled() {
        if (!task.complete(null, null, true)) {
            throw new IllegalStateException("Cannot cancel a completed task.");
        }
    }

    public void setError(Exception error) {
        if (!task.complete(null, error, false)) {
            throw new IllegalStateException("Cannot set the error on a completed task.");
        }
    }
}
