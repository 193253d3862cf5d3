package app.core;

/** A target size in pixels; DEFAULT (-1 x -1) means the source's own size. */
public final class SizeMode {
    public static final SizeMode DEFAULT = new SizeMode(-1, -1);

    public final int width;
    public final int height;

    public SizeMode(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
