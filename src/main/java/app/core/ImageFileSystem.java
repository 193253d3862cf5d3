package app.core;

import java.io.IOException;

import okio.FileSystem;
import okio.Path;

/** The file system image loads read through: the system's, by okio. */
public final class ImageFileSystem {
    /** A file's metadata; lastModified is null when the system does not know it. */
    public Metadata metadata(Path path) throws IOException {
        return new Metadata(FileSystem.SYSTEM.metadata(path).getLastModifiedAtMillis());
    }

    public static final class Metadata {
        public final Long lastModified;

        public Metadata(Long lastModified) {
            this.lastModified = lastModified;
        }
    }
}
