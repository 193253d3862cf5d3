/*
 * Null checks that throw NullPointerException with the caller's message, or return the value so
 * calls can chain.
 */
package app.core;

public final class Guards {
    private Guards() {
    }

    public static <T> T notNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
