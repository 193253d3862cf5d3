package app.core;

/** A decoded animated image (Fresco's AnimatedImageResult). */
public final class AnimationInfo {
    public final AnimatedImage image;

    public AnimationInfo(AnimatedImage image) {
        this.image = image;
    }
}
