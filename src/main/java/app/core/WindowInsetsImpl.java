package app.core;

import android.view.WindowInsets;

/** The insets of a WindowInsetsWrapper as one API level reads them from the platform insets (androidx.core). */
public abstract class WindowInsetsImpl {
    public final WindowInsetsWrapper host;
    public final WindowInsets platformInsets;

    public WindowInsetsImpl(WindowInsetsWrapper host, WindowInsets platformInsets) {
        this.host = host;
        this.platformInsets = platformInsets;
    }

    public abstract void setStableInsets(EdgeInsets stableInsets);

    public abstract EdgeInsets getMandatorySystemGestureInsets();

    public abstract EdgeInsets getSystemGestureInsets();

    public abstract EdgeInsets getTappableElementInsets();

    /** These insets made smaller by the given amounts on each edge. */
    public abstract WindowInsetsWrapper insetBy(int left, int top, int right, int bottom);
}
