package app.core;

public final class RuntimeHelpers {
    private RuntimeHelpers() {
    }

    /** Equality that allows nulls (Kotlin's Intrinsics.areEqual). */
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
