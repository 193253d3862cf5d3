package app.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.jvm.functions.Function1;

public final class CollectionUtils {
    private CollectionUtils() {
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

    public static <T> List<T> toList(Iterable<T> items) {
        List<T> list = new ArrayList<>();
        for (T item : items) {
            list.add(item);
        }
        return list;
    }
}
