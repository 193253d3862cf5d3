package app.core;

import android.util.Log;

/** Formatted logging (Fresco's FLog). */
public final class LogUtil {
    private LogUtil() {
    }

    /** The transport runtime's log tag for a class (datatransport's Logging). */
    public static String logTag(String tag) {
        return "TransportRuntime." + tag;
    }

    public static void warn(String tag, String format, Object arg) {
        if (Log.isLoggable(tag, Log.WARN)) {
            Log.w(tag, String.format(format, arg));
        }
    }
}
