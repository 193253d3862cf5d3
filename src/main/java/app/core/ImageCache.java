package app.core;

/**
 * The memory cache of decoded images.
 */
public interface ImageCache extends ImageCacheBase {
}
