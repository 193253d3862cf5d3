package app.core;

/** Result helpers that compiled Kotlin code calls. */
public final class Results {
    private Results() {
    }

    /** The value of a failed Result: the throwable wrapped in a ResultFailure. */
    public static Object wrapFailure(Throwable exception) {
        return new ResultFailure(exception);
    }
}
