package app.core;

import java.util.Collections;
import java.util.List;

/** File helpers. */
public final class FileUtils {
    private FileUtils() {
    }

    /** A list of the one element. */
    public static List singletonListOf(Object element) {
        return Collections.singletonList(element);
    }
}
