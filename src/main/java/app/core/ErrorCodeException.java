package app.core;

/**
 * Holds a message and passes the constant 11 to MergedValue.
 */
public final class ErrorCodeException extends MergedValue {
    public final String message;

    public ErrorCodeException(String message) {
        super(11);
        this.message = message;
    }
}
