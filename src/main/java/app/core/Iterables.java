package app.core;

import java.util.Collection;

/** The size of an iterable where it is a collection, else 10 (as Kotlin's collectionSizeOrDefault). */
public final class Iterables {
    private Iterables() {
    }

    public static int sizeOf(Iterable items) {
        return items instanceof Collection ? ((Collection) items).size() : 10;
    }
}
