package app.core;

/** Thrown when a message missing required fields is built (protobuf-lite's UninitializedMessageException). */
public class HttpException extends RuntimeException {
    public HttpException() {
        super("Message was missing required fields.");
    }
}
