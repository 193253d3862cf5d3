package app.core;

import java.util.Iterator;

/** Iterable helpers of Kotlin's standard library (CollectionsKt). */
public final class IterableHelpers {
    private IterableHelpers() {
    }

    /** The first element, or null when there is none. */
    public static Object firstOrNull(Iterable iterable) {
        Iterator iterator = iterable.iterator();
        return iterator.hasNext() ? iterator.next() : null;
    }
}
