package app.core;

import java.io.Closeable;

/** A source of bytes (okio's Source), closed when its reader is done. */
public interface ReadSource extends Closeable {
}
