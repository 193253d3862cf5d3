package app.core;

/** The failure side of a result (as Kotlin's Result.failure): a call that threw gives a FailedOutcome. */
public final class Outcomes {
    private Outcomes() {
    }

    public static Object failure(Throwable exception) {
        return new FailedOutcome(exception);
    }
}
