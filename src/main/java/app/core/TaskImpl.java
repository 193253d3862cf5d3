package app.core;

/** A task of the bolts library that Fresco uses: completed once, with a result, an error or a cancel. */
public class TaskImpl {
    boolean complete;
    boolean cancelled;
    Object result;
    Exception error;

    public boolean trySetResult(Object result) {
        return complete(result, null, false);
    }

    public boolean trySetCancelled() {
        return complete(null, null, true);
    }

    public boolean trySetError(Exception error) {
        return complete(null, error, false);
    }

    private synchronized boolean complete(Object result, Exception error, boolean cancelled) {
        if (complete) {
            return false;
        }
        complete = true;
        this.result = result;
        this.error = error;
        this.cancelled = cancelled;
        return true;
    }
}
