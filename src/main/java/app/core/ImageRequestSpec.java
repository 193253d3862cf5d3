package app.core;

import android.net.Uri;

/** An image request: the URI its image comes from, and its rotation and resize options (Fresco's ImageRequest). */
public final class ImageRequestSpec {
    private final Uri sourceUri;
    public final RotationSettings rotationOptions;
    public final ResizeSettings resizeOptions;

    public ImageRequestSpec(Uri sourceUri, RotationSettings rotationOptions, ResizeSettings resizeOptions) {
        this.sourceUri = sourceUri;
        this.rotationOptions = rotationOptions;
        this.resizeOptions = resizeOptions;
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    public RotationSettings getRotationOptions() {
        return rotationOptions;
    }

    public ResizeSettings getResizeOptions() {
        return resizeOptions;
    }
}
