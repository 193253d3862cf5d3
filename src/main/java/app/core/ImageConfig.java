package app.core;

/** The size an image is loaded at, in pixels; Integer.MAX_VALUE where a side is not bounded (Coil's Size). */
public final class ImageConfig {
    public final int width;
    public final int height;

    public ImageConfig(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
