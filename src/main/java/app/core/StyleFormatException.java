package app.core;

/** A style that has no encoding, with the error code of the failure. */
public final class StyleFormatException extends Exception {
    public final int code;

    public StyleFormatException(String message, int code) {
        super(message);
        this.code = code;
    }
}
