package app.core;

/** An HTTP request (OkHttp's Request), with its body when it has one. */
public final class Request {
    public final RequestBody body;

    public Request(RequestBody body) {
        this.body = body;
    }
}
