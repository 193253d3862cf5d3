package app.core;

import java.io.File;
import java.io.FileNotFoundException;

/** File helpers. */
public final class FileUtils {
    private FileUtils() {
    }

    /** Opens file for reading; fails when it doesn't exist. */
    public static FileReadSource fileReader(File file) throws FileNotFoundException {
        return new FileReadSource(file);
    }
}
