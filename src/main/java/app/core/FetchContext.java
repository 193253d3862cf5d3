package app.core;

import android.content.Context;

/**
 * The options of one image load: the context it runs in.
 */
public final class FetchContext {
    public final Context context;

    public FetchContext(Context context) {
        this.context = context;
    }
}
