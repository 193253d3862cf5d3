package app.core;

import android.graphics.Typeface;

/** Told when a font resource has been loaded (androidx.core's ResourcesCompat.FontCallback). */
public abstract class AppInfoProvider {
    public abstract void applyTypeface(Typeface typeface);
}
