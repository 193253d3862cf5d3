/*
 * Opens one file as a read source: the stream opens at construction, and close releases it.
 */
package app.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/** A source reading one file (okio's file source). */
public final class FileReadSource implements ReadSource {
    private final FileInputStream in;

    public FileReadSource(File file) throws FileNotFoundException {
        // A missing file makes the constructor throw FileNotFoundException, so no instance exists
        // without an open stream.
        this.in = new FileInputStream(file);
    }

    @Override
    public void close() throws IOException {
        this.in.close();
    }
}
