/*
 * Holds a copy of the four inset values of a platform Insets, which exists only from API level 29.
 */
package app.core;

import android.graphics.Insets;

/** Insets of the four edges in pixels (androidx.core's Insets). */
public final class EdgeInsets {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    /**
     * Private, so of is the only way to build one.
     */
    private EdgeInsets(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Copies each edge as a plain int, so the result stays the same whatever happens to the source
     * afterwards.
     */
    public static EdgeInsets of(Insets insets) {
        return new EdgeInsets(insets.left, insets.top, insets.right, insets.bottom);
    }
}
