/*
 * Base observer that passes values, errors, completion and progress to subclass hooks until a
 * terminal event arrives. The closed flag is checked under the instance lock in each public
 * delivery method. After complete, fail, or a next call whose status has the last bit set, later
 * calls do nothing. An exception thrown by a hook is caught and logged at error level, so it never
 * reaches the caller.
 */
package app.core;

import android.util.Log;

public abstract class ObserverBase implements ObserverContract {
    public boolean closed = false;

    public static boolean isLast(int status) {
        // Bit 0 marks the final value: status 3 is last, while status 2 is not.
        return (status & 1) == 1;
    }

    public static boolean isNotLast(int status) {
        return !isLast(status);
    }

    public static boolean hasFlags(int status, int flags) {
        // True only when every bit of flags is set in status, so flags 0 always gives true.
        return (status & flags) == flags;
    }

    public final synchronized void complete() {
        if (this.closed) {
            return;
        }
        this.closed = true;
        try {
            onComplete();
        } catch (Exception e) {
            logUnhandled(e);
        }
    }

    public final synchronized void fail(Throwable th) {
        if (this.closed) {
            return;
        }
        this.closed = true;
        try {
            onError(th);
        } catch (Exception e) {
            logUnhandled(e);
        }
    }

    public final synchronized void next(int status, Object value) {
        if (this.closed) {
            return;
        }
        // closed is set before the hook runs. The lock is reentrant, so if a final onNext calls
        // back into this observer on the same thread, that call is ignored.
        this.closed = isLast(status);
        try {
            onNext(status, value);
        } catch (Exception e) {
            logUnhandled(e);
        }
    }

    public abstract void onComplete();

    public abstract void onError(Throwable th);

    public abstract void onNext(int status, Object value);

    public abstract void onProgress(float progress);

    /**
     * Progress never closes the observer; it is simply dropped once the observer is closed.
     */
    public final synchronized void reportProgress(float progress) {
        if (this.closed) {
            return;
        }
        try {
            onProgress(progress);
        } catch (Exception e) {
            logUnhandled(e);
        }
    }

    public final void logUnhandled(Exception exc) {
        Class<?> cls = getClass();
        // The error is logged only when the delegate allows the ERROR level.
        if (VdLocaleFetchSource.delegate.isLoggable(Log.ERROR)) {
            DispatcherConstants.log(Log.ERROR, cls.getSimpleName(), "unhandled exception", exc);
        }
    }
}
