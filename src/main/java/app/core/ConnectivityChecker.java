package app.core;

import android.content.Context;

/**
 * The network connectivity checker of the context it was made for.
 */
public final class ConnectivityChecker {
    public final Context context;

    public ConnectivityChecker(Context context) {
        this.context = context;
    }
}
