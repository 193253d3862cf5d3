/*
 * Probes at class load for libcore.io.Memory and org.robolectric.Robolectric by reflection;
 * isAndroidRuntime reports true only when the first is present and the second is absent.
 */
package app.core;

public abstract class PlatformDetector {
    public static final boolean isRobolectric;
    public static final Class memoryClass;

    static {
        Class robolectricClass = null;
        Class memory;
        // Any Throwable from the lookup, not only ClassNotFoundException, counts as the class
        // being absent, so the static initialiser does not fail here.
        try {
            memory = Class.forName("libcore.io.Memory");
        } catch (Throwable ignored) {
            memory = null;
        }
        memoryClass = memory;
        try {
            robolectricClass = Class.forName("org.robolectric.Robolectric");
        } catch (Throwable ignored) {
        }
        isRobolectric = robolectricClass != null;
    }

    public static final boolean isAndroidRuntime() {
        return !(memoryClass == null || isRobolectric);
    }
}
