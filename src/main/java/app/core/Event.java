package app.core;

/** The producer side of a bolts task (its TaskCompletionSource). */
public final class Event {
    public final TaskImpl task = new TaskImpl();

    public void setException(Exception error) {
        if (!task.trySetError(error)) {
            throw new IllegalStateException("Cannot set the error on a completed task.");
        }
    }
}
