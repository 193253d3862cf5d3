package app.core;

import java.util.Collections;
import java.util.List;

public final class ListUtils {
    private ListUtils() {
    }

    public static <T> List<T> listOf(T item) {
        return Collections.singletonList(item);
    }
}
