/*
 * Static pass-throughs to the View state description, which exists only from API 30, so callers
 * gate on the SDK level first.
 */
package app.core;

import android.view.View;

/**
 * The accessibility properties that views have from API 30.
 */
public final class ViewAccessibility30 {
    private ViewAccessibility30() {
    }

    public static CharSequence getStateDescription(View view) {
        return view.getStateDescription();
    }

    public static void setStateDescription(View view, CharSequence description) {
        view.setStateDescription(description);
    }
}
