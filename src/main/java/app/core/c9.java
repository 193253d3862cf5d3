package app.core;

import android.graphics.Typeface;

/**
 * Told when a text appearance's font has been loaded or could not be (an R8 name): setLevel gets
 * the failure reason, setTypefaceBold the typeface and whether it came synchronously.
 */
public abstract class c9 {
    public c9(int unused) {
    }

    public abstract void setLevel(int reason);

    public abstract void setTypefaceBold(Typeface typeface, boolean synchronous);
}
