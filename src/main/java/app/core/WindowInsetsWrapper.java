package app.core;

import android.view.View;
import android.view.WindowInsets;

/** Window insets (androidx.core's WindowInsetsCompat): the platform insets read through impl. */
public final class WindowInsetsWrapper {
    public final WindowInsetsImpl impl;

    private WindowInsetsWrapper(WindowInsets insets) {
        this.impl = new ExtendedWindowInsets(this, insets);
    }

    /** Wraps platform insets; view is the view they were dispatched to, or null, and is not read. */
    public static WindowInsetsWrapper wrap(View view, WindowInsets insets) {
        return new WindowInsetsWrapper(insets);
    }
}
