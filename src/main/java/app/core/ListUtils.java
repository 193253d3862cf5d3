package app.core;

import java.util.Collections;
import java.util.List;

public final class ListUtils {
    private ListUtils() {
    }

    public static <T> List<T> listOf(T item) {
        return Collections.singletonList(item);
    }

    /** The first element, or null for an empty list. */
    public static Object firstOrNull(List list) {
        return list.isEmpty() ? null : list.get(0);
    }
}
