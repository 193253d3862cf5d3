package app.core;

/** The body of a request (OkHttp's RequestBody): bytes of a known length. */
public class RequestBody {
    public final byte[] content;

    public RequestBody(byte[] content) {
        this.content = content;
    }

    public long contentLength() {
        return this.content.length;
    }
}
