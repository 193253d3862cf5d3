/*
 * Passes a request body's bytes to the delegate sink while counting them against the declared
 * length, where -1 turns the length checks off. The first write or flush failure, or a close that
 * succeeds, is reported to the exchange through messageDone exactly once, and later failures are
 * rethrown as they are. Once closed, writes throw and a second close returns at once.
 */
package app.core;

import java.io.IOException;

/**
 * The sink of a request body (OkHttp's Exchange.RequestBodySink): passes the bytes on to the
 * codec's sink, holds them to the declared length, and tells the exchange when the request is
 * done or failed.
 */
public final class RequestBodySink implements Sink {
    private final HttpExchange exchange;
    private final Sink delegate;
    private final long contentLength;
    private long bytesReceived;
    private boolean completed;
    private boolean closed;

    public RequestBodySink(HttpExchange exchange, Sink delegate, long contentLength) {
        this.exchange = exchange;
        this.delegate = delegate;
        this.contentLength = contentLength;
    }

    @Override
    public void write(SegmentedBuffer source, long byteCount) throws IOException {
        if (this.closed) {
            throw new IllegalStateException("closed");
        }
        // Checked before delegating, so an oversized write sends none of its bytes: with a length
        // of 10 and 8 already received, writing 3 throws expected 10 bytes but received 11.
        if (this.contentLength != -1L && this.bytesReceived + byteCount > this.contentLength) {
            throw new java.net.ProtocolException("expected " + this.contentLength + " bytes but received " + (this.bytesReceived + byteCount));
        }
        try {
            this.delegate.write(source, byteCount);
            this.bytesReceived += byteCount;
        } catch (IOException e) {
            throw complete(e);
        }
    }

    @Override
    public void flush() throws IOException {
        try {
            this.delegate.flush();
        } catch (IOException e) {
            throw complete(e);
        }
    }

    @Override
    public DefaultTimeout timeout() {
        return this.delegate.timeout();
    }

    @Override
    public void close() throws IOException {
        if (this.closed) {
            return;
        }
        // Set before the length check, so a short body still leaves the sink closed, and a
        // repeated close returns quietly instead of throwing again.
        this.closed = true;
        if (this.contentLength != -1L && this.bytesReceived != this.contentLength) {
            throw new java.net.ProtocolException("unexpected end of stream");
        }
        try {
            this.delegate.close();
            complete(null);
        } catch (IOException e) {
            throw complete(e);
        }
    }

    /**
     * Only the first call reaches the exchange and returns what messageDone gives back; later
     * calls return e as given.
     */
    private IOException complete(IOException e) {
        if (this.completed) {
            return e;
        }
        this.completed = true;
        return this.exchange.messageDone(false, true, e);
    }
}
