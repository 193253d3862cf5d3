package app.core;

import java.io.Closeable;

/**
 * The source of an image's bytes: its file system, the source itself, the file that backs it (or
 * null), and its metadata; close releases the source.
 */
public interface SourceProvider extends Closeable {
    AppFileSystem getFileSystem();

    SourceHandle source();

    Defaults sourceOrNull();

    @Override
    void close();

    MergedValue getMetadata();
}
