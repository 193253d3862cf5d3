package app.core;

/**
 * An HTTP/2 connection (OkHttp's Http2Connection): the frame writer its streams share and the
 * settings the peer sent, whose initial window bounds what each new stream may send.
 */
public final class Http2Connection {
    public final Http2Writer writer;
    public final Http2Settings peerSettings;

    public Http2Connection(Http2Writer writer, Http2Settings peerSettings) {
        this.writer = writer;
        this.peerSettings = peerSettings;
    }
}
