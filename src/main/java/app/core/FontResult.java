package app.core;

import android.graphics.Typeface;

/** The outcome of a font request: status 0 with the typeface, or the failure's status (AndroidX's FontRequestWorker.TypefaceResult). */
public final class FontResult {
    public final int status;
    public final Typeface typeface;

    public FontResult(int status, Typeface typeface) {
        this.status = status;
        this.typeface = typeface;
    }
}
