package app.core;

import android.util.Log;

/**
 * Writes to the Android log.
 */
public final class DispatcherConstants {
    private DispatcherConstants() {
    }

    /** Writes message at priority under tag, followed by the throwable's stack trace. */
    public static void log(int priority, String tag, String message, Throwable throwable) {
        Log.println(priority, tag, message + '\n' + Log.getStackTraceString(throwable));
    }
}
