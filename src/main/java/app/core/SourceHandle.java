package app.core;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * An open source of bytes over a stream; close closes the stream.
 */
public final class SourceHandle implements Closeable {
    public final InputStream stream;

    public SourceHandle(InputStream stream) {
        this.stream = stream;
    }

    @Override
    public void close() throws IOException {
        this.stream.close();
    }
}
