/*
 * Holds what drawing an animated image's frames needs: the image, the target bounds, and whether
 * frames are downscaled to the drawable's dimensions.
 */
package app.core;

import android.graphics.Rect;

/** The frames of an animated image drawn into bounds (Fresco's AnimatedDrawableBackendImpl). */
public final class FrameBackend {
    public final Object drawableUtil;
    public final AnimatedImage animation;
    public final Rect bounds;
    public final boolean downscaleFrameToDrawableDimensions;

    public FrameBackend(Object drawableUtil, AnimationInfo animationInfo, Rect bounds, boolean downscaleFrameToDrawableDimensions) {
        this.drawableUtil = drawableUtil;
        // Only the image is kept from animationInfo, and a null animationInfo throws here.
        this.animation = animationInfo.image;
        this.bounds = bounds;
        this.downscaleFrameToDrawableDimensions = downscaleFrameToDrawableDimensions;
    }
}
