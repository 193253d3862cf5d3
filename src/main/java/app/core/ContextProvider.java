package app.core;

import android.content.Context;

/** The context whose package manager Play services asks (Play services' Wrappers.packageManager). */
public final class ContextProvider {
    public final Context context;

    private ContextProvider(Context context) {
        this.context = context;
    }

    public static ContextProvider get(Context context) {
        return new ContextProvider(context);
    }
}
