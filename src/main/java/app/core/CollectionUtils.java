package app.core;

import java.util.ArrayList;
import java.util.List;

/** Collection helpers of Kotlin's standard library (CollectionsKt). */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** A new list of the elements in iteration order. */
    public static List toList(Iterable iterable) {
        ArrayList list = new ArrayList();
        for (Object element : iterable) {
            list.add(element);
        }
        return list;
    }
}
