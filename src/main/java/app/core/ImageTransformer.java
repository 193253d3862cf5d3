package app.core;

/**
 * Transforms decoded images of the image pipeline.
 */
public interface ImageTransformer {
}
