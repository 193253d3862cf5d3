/*
 * Static precondition check that throws an IllegalArgumentException with no message when its
 * argument is false.
 */
package app.core;

/**
 * Argument checks.
 */
public final class ArgumentChecks {
    private ArgumentChecks() {
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
