/*
 * Static pass-throughs to View accessibility methods that exist only from API 28, so callers must
 * check the SDK level first or older platforms fail with NoSuchMethodError.
 */
package app.core;

import android.view.View;

/**
 * The accessibility properties that views have from API 28.
 */
public final class ViewAccessibility28 {
    /**
     * The private constructor keeps this static-only holder from being instantiated.
     */
    private ViewAccessibility28() {
    }

    public static boolean isScreenReaderFocusable(View view) {
        return view.isScreenReaderFocusable();
    }

    public static void setScreenReaderFocusable(View view, boolean focusable) {
        view.setScreenReaderFocusable(focusable);
    }

    public static CharSequence getPaneTitle(View view) {
        return view.getAccessibilityPaneTitle();
    }

    public static void setPaneTitle(View view, CharSequence title) {
        view.setAccessibilityPaneTitle(title);
    }

    public static boolean isAccessibilityHeading(View view) {
        return view.isAccessibilityHeading();
    }

    public static void setAccessibilityHeading(View view, boolean heading) {
        view.setAccessibilityHeading(heading);
    }
}
