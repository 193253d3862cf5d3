package app.core;

import android.content.Context;

/** A module that answers from the Android context it was created with. */
public class ContextHolder {
    private final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
