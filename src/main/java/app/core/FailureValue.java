package app.core;

/** The value of a future that failed: its exception. */
public final class FailureValue {
    public final Throwable exception;

    public FailureValue(Throwable exception) {
        this.exception = exception;
    }
}
