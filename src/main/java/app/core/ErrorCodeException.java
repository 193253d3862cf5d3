package app.core;

/**
 * Holds a message and passes the constant 11 to ColorMath.
 */
public final class ErrorCodeException extends ColorMath {
    public final String message;

    public ErrorCodeException(String message) {
        super(11);
        this.message = message;
    }
}
