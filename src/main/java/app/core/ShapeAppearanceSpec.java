package app.core;

import android.content.res.TypedArray;
import android.util.TypedValue;

/**
 * A shape's corners (treatment and size each) and edges.
 */
public final class ShapeAppearanceSpec {
    public CornerTreatment topLeftCorner;
    public CornerTreatment topRightCorner;
    public CornerTreatment bottomRightCorner;
    public CornerTreatment bottomLeftCorner;
    public CornerSize topLeftCornerSize;
    public CornerSize topRightCornerSize;
    public CornerSize bottomRightCornerSize;
    public CornerSize bottomLeftCornerSize;
    /** Edge treatments (FlowMonitor instances). */
    public Object topEdge;
    public Object rightEdge;
    public Object bottomEdge;
    public Object leftEdge;

    public ShapeAppearanceSpec(int unused) {
    }

    /** A dimension at index gives an absolute corner size in pixels; anything else gives the default. */
    public static CornerSize getCornerSize(TypedArray attributes, int index, CornerSize defaultValue) {
        TypedValue value = attributes.peekValue(index);
        if (value == null || value.type != TypedValue.TYPE_DIMENSION) {
            return defaultValue;
        }
        return new AbsoluteCornerSize(TypedValue.complexToDimensionPixelSize(value.data, attributes.getResources().getDisplayMetrics()));
    }
}
