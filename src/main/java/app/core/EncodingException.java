package app.core;

/**
 * Thrown when a value cannot be encoded with the encoders configured.
 */
public final class EncodingException extends RuntimeException {
    public EncodingException(String message) {
        super(message);
    }
}
