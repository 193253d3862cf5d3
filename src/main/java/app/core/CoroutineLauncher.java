package app.core;

import android.util.Log;

/**
 * Logging of the install referrer client, and invariant type projections.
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

    /** The invariant projection of a type (KTypeProjection.invariant). */
    public static ServiceArgument invariant(ServiceObservable type) {
        return new ServiceArgument(type);
    }
}
