package app.core;

import java.io.File;

/**
 * The file that holds a cached resource.
 */
public final class FileRef {
    public final File file;

    public FileRef(File file) {
        if (file == null) {
            throw new NullPointerException();
        }
        this.file = file;
    }
}
