package app.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

/** Collection helpers of Kotlin's standard library (CollectionsKt), under the names the files call. */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static Sequence asSequence(Iterable items) {
        return CollectionsKt.asSequence(items);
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
    public static IndexingIterable withIndex(Iterable items) {
        return new IndexingIterable(items);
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

    /**
     * Joins the items: separator, prefix and postfix, each item through transform when given. Bits of mask
     * mark defaulted arguments: 1 separator (", "), 2 prefix, 4 postfix (""), 32 transform (toString).
     */
    public static String joinToString(Iterable<?> items, CharSequence separator, CharSequence prefix,
            CharSequence postfix, Function1 transform, int mask) {
        StringBuilder builder = new StringBuilder((mask & 2) != 0 || prefix == null ? "" : prefix);
        boolean first = true;
        for (Object item : items) {
            if (!first) {
                builder.append((mask & 1) != 0 ? ", " : separator);
            }
            first = false;
            builder.append((mask & 32) != 0 || transform == null ? String.valueOf(item) : transform.invoke(item));
        }
        return builder.append((mask & 4) != 0 || postfix == null ? "" : postfix).toString();
    }

    public static String joinToString(Object[] items, CharSequence separator, CharSequence prefix,
            CharSequence postfix, Function1 transform, int mask) {
        return joinToString(Arrays.asList(items), separator, prefix, postfix, transform, mask);
    }

    /** The only element, or null when there are none or several. */
    public static Object singleOrNull(Collection items) {
        return CollectionsKt.singleOrNull(items);
    }

    /** The first count elements (all when fewer). */
    public static List take(int count, Iterable items) {
        return CollectionsKt.take(items, count);
    }

    public static Object firstOrNull(List items) {
        return CollectionsKt.firstOrNull(items);
    }
}
