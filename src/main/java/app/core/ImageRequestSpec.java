package app.core;

/** An image request's rotation and resize options (Fresco's ImageRequest). */
public final class ImageRequestSpec {
    public final RotationSettings rotationOptions;
    public final ResizeSettings resizeOptions;

    public ImageRequestSpec(RotationSettings rotationOptions, ResizeSettings resizeOptions) {
        this.rotationOptions = rotationOptions;
        this.resizeOptions = resizeOptions;
    }

    public RotationSettings getRotationOptions() {
        return rotationOptions;
    }

    public ResizeSettings getResizeOptions() {
        return resizeOptions;
    }
}
