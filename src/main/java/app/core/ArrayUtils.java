/*
 * Static wrappers over java.util.Arrays.
 */
package app.core;

import java.util.Arrays;
import java.util.List;

public final class ArrayUtils {
    private ArrayUtils() {
    }

    @SafeVarargs
    public static <T> List<T> asList(T... items) {
        // The list is fixed-size and writes through to the given array.
        return Arrays.asList(items);
    }

    public static byte[] copyOfRange(byte[] array, int fromIndex, int toIndex) {
        // A toIndex past the array's end pads the copy with zeros.
        return Arrays.copyOfRange(array, fromIndex, toIndex);
    }
}
