/*
 * Wraps a pixel count with value equality: two instances with the same px are equal, hash to px
 * and print as the bare number, so 512 prints as "512".
 */
package app.core;

/** One side of a requested image size, in pixels. */
public final class PixelDimension {
    public final int px;

    public PixelDimension(int px) {
        this.px = px;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PixelDimension && px == ((PixelDimension) other).px;
    }

    @Override
    public int hashCode() {
        return px;
    }

    @Override
    public String toString() {
        return String.valueOf(px);
    }
}
