package app.core;

import android.graphics.Typeface;

/**
 * Told when a text appearance's font has been loaded or could not be: onFontRetrievalFailed gets
 * the failure reason, onFontRetrieved the typeface and whether it came synchronously.
 */
public abstract class TextAppearanceFontCallback {
    public TextAppearanceFontCallback(int unused) {
    }

    public abstract void onFontRetrievalFailed(int reason);

    public abstract void onFontRetrieved(Typeface typeface, boolean synchronous);
}
