package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Resource loading for views.
 */
public final class MiscUtils {
    private MiscUtils() {
    }

    /** The drawable of resId in the context's theme. */
    public static Drawable loadDrawable(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
