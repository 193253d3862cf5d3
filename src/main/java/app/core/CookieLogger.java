package app.core;

import okhttp3.internal.platform.Platform;

/** Logs through OkHttp's platform logger (Platform.log); level 5 is a warning. */
public final class CookieLogger {
    private CookieLogger() {
    }

    public static void log(String message, Throwable thrown, int level) {
        Platform.get().log(message, level, thrown);
    }
}
