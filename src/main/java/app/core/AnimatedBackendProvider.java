package app.core;

import android.graphics.Rect;

/** Makes the frame source of an animated image for given bounds (Fresco's AnimatedDrawableBackendProvider). */
public interface AnimatedBackendProvider {
    FrameBackend createAnimatedDrawable(AnimationInfo animationInfo, Rect bounds);
}
