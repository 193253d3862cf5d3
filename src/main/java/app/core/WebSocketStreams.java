package app.core;

import java.io.Closeable;

import okio.BufferedSink;
import okio.BufferedSource;

/**
 * The two directions of a web socket over an exchange's connection (OkHttp's
 * RealWebSocket.Streams); closing them completes the exchange's request and response.
 */
public final class WebSocketStreams implements Closeable {
    public final BufferedSource source;
    public final BufferedSink sink;
    private final HttpExchange exchange;

    public WebSocketStreams(BufferedSource source, BufferedSink sink, HttpExchange exchange) {
        this.source = source;
        this.sink = sink;
        this.exchange = exchange;
    }

    @Override
    public void close() {
        this.exchange.messageDone(true, true, null);
    }
}
