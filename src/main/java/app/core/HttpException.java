package app.core;

/** An HTTP response that was not a success: the message names the status; code is the caller's error code. */
public class HttpException extends RuntimeException {
    public final int code;

    public HttpException(String message, int code) {
        super(message);
        this.code = code;
    }
}
