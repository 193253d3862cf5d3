package app.core;

/** The size an image request wants the image resized to (Fresco's ResizeOptions). */
public final class ResizeSettings {
    public final int width;
    public final int height;

    public ResizeSettings(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
