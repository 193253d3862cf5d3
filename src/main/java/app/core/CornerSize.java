package app.core;

import android.graphics.RectF;

/**
 * The radius of a shape's corner for the shape's bounds.
 */
public interface CornerSize {
    float resolve(RectF bounds);
}
