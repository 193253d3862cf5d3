/*
 * Exposes a constant flag of 0 and, during class initialization, checks whether
 * java.lang.ClassValue can be loaded.
 */
package app.core;

public abstract class ClassValueSupport {
    public static final int defaultFlag;

    // Probes for java.lang.ClassValue; the outcome does not change defaultFlag.
    static {
        defaultFlag = 0;
        Object obj;
        try {
            obj = Class.forName("java.lang.ClassValue");
        } catch (Throwable throwable) {
            // Any Throwable from the lookup is caught and wrapped, not only
            // ClassNotFoundException.
            obj = Results.wrapFailure(throwable);
        }
        if (!(obj instanceof ResultFailure)) {
            obj = Boolean.TRUE;
        }
        Boolean fallback = Boolean.FALSE;
        Boolean available = (Boolean) (obj instanceof ResultFailure ? fallback : obj);
    }
}
