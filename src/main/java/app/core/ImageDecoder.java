package app.core;

/**
 * Decodes encoded images for the image pipeline.
 */
public interface ImageDecoder {
}
