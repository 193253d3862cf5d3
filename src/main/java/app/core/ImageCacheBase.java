package app.core;

/**
 * A memory cache of the image pipeline.
 */
public interface ImageCacheBase {
}
