package app.core;

/**
 * The size that an image load asks for: each side a PixelDimension, or UNDEFINED for no bound.
 * ORIGINAL leaves both sides unbounded.
 */
public class ListContext {
    public static final Object UNDEFINED = "Undefined";
    public static final ListContext ORIGINAL = new ListContext();

    public final Object width;
    public final Object height;

    public ListContext() {
        this(UNDEFINED, UNDEFINED);
    }

    public ListContext(Object width, Object height) {
        this.width = width;
        this.height = height;
    }

    public ListContext(int width, int height) {
        this(new PixelDimension(width), new PixelDimension(height));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ListContext && width.equals(((ListContext) other).width) && height.equals(((ListContext) other).height);
    }

    @Override
    public int hashCode() {
        return width.hashCode() * 31 + height.hashCode();
    }

    @Override
    public String toString() {
        return "Size(width=" + width + ", height=" + height + ")";
    }
}
