/*
 * Wraps a platform WindowInsets and hands out its gesture and tappable-element insets as
 * EdgeInsets. Each is converted on first request and cached in a field, and later calls return the
 * cached object. insetBy builds a fresh wrapper around an inset copy, with no host, so the cached
 * values are not carried over.
 */
package app.core;

import android.view.WindowInsets;

public class ExtendedWindowInsets extends WindowInsetsImpl {
    public EdgeInsets systemGestureInsets = null;
    public EdgeInsets mandatorySystemGestureInsets = null;
    public EdgeInsets tappableElementInsets = null;

    public ExtendedWindowInsets(WindowInsetsWrapper host, WindowInsets windowInsets) {
        super(host, windowInsets);
    }

    /**
     * The given insets are ignored; nothing is stored.
     */
    @Override
    public void setStableInsets(EdgeInsets stableInsets) {
    }

    @Override
    public EdgeInsets getMandatorySystemGestureInsets() {
        // Null means not converted yet. The value is read once from platformInsets and reused from
        // then on.
        if (this.mandatorySystemGestureInsets == null) {
            this.mandatorySystemGestureInsets = EdgeInsets.of(this.platformInsets.getMandatorySystemGestureInsets());
        }
        return this.mandatorySystemGestureInsets;
    }

    @Override
    public EdgeInsets getSystemGestureInsets() {
        if (this.systemGestureInsets == null) {
            this.systemGestureInsets = EdgeInsets.of(this.platformInsets.getSystemGestureInsets());
        }
        return this.systemGestureInsets;
    }

    @Override
    public EdgeInsets getTappableElementInsets() {
        if (this.tappableElementInsets == null) {
            this.tappableElementInsets = EdgeInsets.of(this.platformInsets.getTappableElementInsets());
        }
        return this.tappableElementInsets;
    }

    @Override
    public WindowInsetsWrapper insetBy(int left, int top, int right, int bottom) {
        // WindowInsets.inset returns new insets, and the new wrapper recomputes its own cached
        // values from them.
        return WindowInsetsWrapper.wrap(null, this.platformInsets.inset(left, top, right, bottom));
    }
}
