package app.core;

/** A task of the bolts library that Fresco uses: completed once, with a result, an error or a cancel. */
public class TaskImpl {
    boolean complete;
    boolean cancelled;
    Object result;
    Exception error;

    public synchronized boolean trySetResult(Object result) {
        if (complete) {
            return false;
        }
        complete = true;
        this.result = result;
        return true;
    }

    public synchronized boolean trySetCancelled() {
        if (complete) {
            return false;
        }
        complete = true;
        cancelled = true;
        return true;
    }

    public synchronized boolean trySetError(Exception error) {
        if (complete) {
            return false;
        }
        complete = true;
        this.error = error;
        return true;
    }
}
