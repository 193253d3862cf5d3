/*
 * Unchecked exception carrying a message and a cause, both passed straight to RuntimeException.
 */
package app.core;

public final class WrappedException extends RuntimeException {
    public WrappedException(String message, Throwable cause) {
        super(message, cause);
    }
}
