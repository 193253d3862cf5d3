package app.core;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

/** Where bytes go (okio's Sink): it takes them from a buffer, and is flushed and closed. */
public interface Sink extends Closeable, Flushable {
    void write(SegmentedBuffer source, long byteCount) throws IOException;

    @Override
    void flush() throws IOException;

    DefaultTimeout timeout();

    @Override
    void close() throws IOException;
}
