package app.core;

import android.graphics.RectF;

/**
 * A corner size of a fixed radius in pixels, whatever the bounds.
 */
public final class AbsoluteCornerSize implements CornerSize {
    public final float size;

    public AbsoluteCornerSize(float size) {
        this.size = size;
    }

    @Override
    public float resolve(RectF bounds) {
        return size;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AbsoluteCornerSize && ((AbsoluteCornerSize) obj).size == size;
    }

    @Override
    public int hashCode() {
        return Float.hashCode(size);
    }
}
