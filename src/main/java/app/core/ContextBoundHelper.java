package app.core;

import android.content.Context;

/** Work done against one context. */
public final class ContextBoundHelper {
    public final Context context;

    public ContextBoundHelper(Context context) {
        this.context = context;
    }
}
