package app.core;

import android.graphics.Typeface;

/** Told when a requested font has been loaded or could not be (androidx.core's FontsContractCompat.FontRequestCallback). */
public abstract class AppInfoProvider {
    public abstract void applyTypeface(Typeface typeface);

    public void onTypefaceRequestFailed(int reason) {
    }
}
