package app.core;

import java.util.Collections;
import java.util.List;

/** Holds singletonListOf, which the endpoint resolver calls under this name (Kotlin's listOf(element)). */
public final class FileUtils {
    private FileUtils() {
    }

    public static List singletonListOf(Object element) {
        return Collections.singletonList(element);
    }
}
