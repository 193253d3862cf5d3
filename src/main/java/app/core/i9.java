package app.core;

/** Result helpers that compiled Kotlin code calls (R8 name). */
public final class i9 {
    private i9() {
    }

    /** The value of a failed Result: the throwable wrapped in a Failure2. */
    public static Object wrapFailure(Throwable exception) {
        return new Failure2(exception);
    }
}
