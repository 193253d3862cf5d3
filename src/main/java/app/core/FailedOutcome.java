package app.core;

/** A result that holds the exception a call threw in place of its value. */
public final class FailedOutcome {
    public final Throwable exception;

    public FailedOutcome(Throwable exception) {
        this.exception = exception;
    }
}
