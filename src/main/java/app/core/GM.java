package app.core;

import kotlin.UninitializedPropertyAccessException;

/** Null and equality checks that compiled Kotlin code calls (the R8-renamed form of Kotlin's Intrinsics). */
public final class GM {
    private GM() {
    }

    public static boolean g(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static void k(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }

    /** Checks a non-null expression value, such as the result of a platform call. */
    public static void m(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    /** Checks a non-null parameter. */
    public static void n(Object value, String paramName) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: parameter " + paramName);
        }
    }

    /** Fails the read of a lateinit property that was never set. */
    public static void av(String propertyName) {
        throw new UninitializedPropertyAccessException("lateinit property " + propertyName + " has not been initialized");
    }
}
