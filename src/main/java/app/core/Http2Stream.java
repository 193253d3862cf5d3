package app.core;

import java.io.IOException;

/**
 * One stream of an HTTP/2 connection (OkHttp's Http2Stream), here its outbound side: its sink sends
 * DATA frames while the bytes not yet acknowledged stay below the peer's write window.
 */
public final class Http2Stream {
    public final int id;
    public final Http2Writer writer;
    public final DefaultTimeout writeTimeout = new DefaultTimeout();
    public final FramingSink sink;
    public long unacknowledgedBytes;
    public long writeWindow;
    /** The code the stream was reset with, 0 while it is not reset. */
    public int errorCode;

    public Http2Stream(int id, Http2Connection connection, boolean outFinished) {
        this.id = id;
        this.writer = connection.writer;
        this.writeWindow = connection.peerSettings.getInitialWindowSize();
        this.sink = new FramingSink(this, outFinished);
    }

    /** Throws when nothing more may be written: the sink is closed or finished, or the stream reset. */
    public final void checkOutNotClosed() {
        if (this.sink.closed) {
            throw sneakyThrow(new IOException("stream closed"));
        }
        if (this.sink.finished) {
            throw sneakyThrow(new IOException("stream finished"));
        }
        if (this.errorCode != 0) {
            throw sneakyThrow(new ProtocolException(this.errorCode));
        }
    }

    /** Wakes writers still waiting for window once the sink is done; they then find it closed. */
    public final synchronized void finishIfNeeded() {
        notifyAll();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
