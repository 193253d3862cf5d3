/*
 * Measures drawables, preferring a bitmap's own pixel size over the reported intrinsic size.
 */
package app.core;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class DrawableSizes {
    private DrawableSizes() {
    }

    /** A bitmap drawable's bitmap width, else the intrinsic width (-1 when it has none). */
    public static int width(Drawable drawable) {
        // The null check keeps a BitmapDrawable without a bitmap from throwing; it then falls back
        // to the intrinsic width.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap().getWidth();
        }
        return drawable.getIntrinsicWidth();
    }

    /**
     * Same choice as width, applied to height.
     */
    public static int height(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap().getHeight();
        }
        return drawable.getIntrinsicHeight();
    }
}
