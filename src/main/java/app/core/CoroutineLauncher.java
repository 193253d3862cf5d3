package app.core;

import android.util.Log;

/**
 * Logging of the install referrer client.
 */
public final class CoroutineLauncher {
    private static final String TAG = "InstallReferrerClient";

    private CoroutineLauncher() {
    }

    public static void logInfo(String message) {
        Log.i(TAG, message);
    }

    public static void logWarning(String message) {
        Log.w(TAG, message);
    }
}
