package app.core;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.List;

/** Static file and list helpers that the compiler merged into one class. */
public final class FileUtils {
    private FileUtils() {
    }

    /** Opens file for reading; fails when it doesn't exist. */
    public static FileReadSource fileReader(File file) throws FileNotFoundException {
        return new FileReadSource(file);
    }

    public static List singletonListOf(Object element) {
        return Collections.singletonList(element);
    }

    /** Set once the box start has cleaned up and the core may be used. */
    public static volatile boolean sdkReady;
}
