package app.core;

import kotlin.collections.ArraysKt;

/** Array helpers of Kotlin's standard library (ArraysKt). */
public final class ArraysUtil {
    private ArraysUtil() {
    }

    public static boolean contains(Object[] array, Object element) {
        return ArraysKt.contains(array, element);
    }
}
