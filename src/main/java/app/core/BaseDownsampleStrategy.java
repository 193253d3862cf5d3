package app.core;

/** How a decoder scales an image of the given source size down to the requested size. */
public abstract class BaseDownsampleStrategy {
    public abstract float getScaleFactor(int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight);

    public abstract int getSampleSizeRounding(int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight);
}
