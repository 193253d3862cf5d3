/*
 * Hands out a single shared loader that turns resource ids into drawables.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/** Loads drawables of the app's resources. */
public final class DrawableLoader {
    /**
     * Created when the class loads and shared by every caller; it holds no state.
     */
    private static final DrawableLoader INSTANCE = new DrawableLoader();

    public static DrawableLoader getInstance() {
        return INSTANCE;
    }

    public Drawable load(Context context, int resId) {
        // ContextCompat resolves the drawable against the given context, so its theme applies.
        return ContextCompat.getDrawable(context, resId);
    }
}
