package app.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import kotlin.collections.CollectionsKt;

/** Collection helpers of Kotlin's standard library (CollectionsKt), under the names the files call. */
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

    /** Pairs each element with its index, as Kotlin's withIndex does. */
    public static NodeIterable asNodeIterable(Iterable items) {
        return new NodeIterable(items);
    }

    public static List distinct(Iterable items) {
        return CollectionsKt.distinct(items);
    }

    public static Object first(List items) {
        return CollectionsKt.first(items);
    }

    public static ArrayList plus(Collection items, Iterable more) {
        ArrayList result = new ArrayList(items);
        CollectionsKt.addAll(result, more);
        return result;
    }

    public static List sortedBy(Iterable items, Comparator comparator) {
        return CollectionsKt.sortedWith(items, comparator);
    }

    /** The only element, or null when there are none or several. */
    public static Object singleOrNull(Collection items) {
        return CollectionsKt.singleOrNull(items);
    }
}
