package app.core;

/**
 * Makes the cache keys of image requests.
 */
public interface KeyGenerator {
}
