package app.core;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

/** A file system: files and directories under paths. */
public interface FileStore {
    boolean exists(FilePath path) throws IOException;

    /** Opens path for writing; mustCreate fails when it already exists. */
    Closeable sink(FilePath path, boolean mustCreate) throws IOException;

    /** The children of a directory; FileNotFoundException when it does not exist. */
    List<FilePath> list(FilePath directory) throws IOException;

    Metadata metadata(FilePath path) throws IOException;

    void delete(FilePath path) throws IOException;

    final class Metadata {
        public final boolean isDirectory;

        public Metadata(boolean isDirectory) {
            this.isDirectory = isDirectory;
        }
    }
}
