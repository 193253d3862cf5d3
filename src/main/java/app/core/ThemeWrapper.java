package app.core;

import android.content.Context;
import android.view.ContextThemeWrapper;

/**
 * A context with a theme of its own over its base context's.
 */
public class ThemeWrapper extends ContextThemeWrapper {
    public ThemeWrapper(Context base, int themeResId) {
        super(base, themeResId);
    }
}
