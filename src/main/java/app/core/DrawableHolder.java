/*
 * Contract for objects that expose a Drawable and accept a replacement.
 */
package app.core;

import android.graphics.drawable.Drawable;

public interface DrawableHolder {
    Drawable getDrawable();
    Drawable setDrawable(Drawable drawable);
}
