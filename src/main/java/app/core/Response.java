package app.core;

/** An HTTP response (OkHttp's Response), linked to the exchange that read it. */
public final class Response {
    public HttpExchange exchange;
}
