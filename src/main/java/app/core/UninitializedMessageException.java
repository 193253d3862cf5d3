package app.core;

/** Thrown when a message missing required fields is built (protobuf-lite's UninitializedMessageException). */
public class UninitializedMessageException extends RuntimeException {
    public UninitializedMessageException() {
        super("Message was missing required fields.");
    }
}
