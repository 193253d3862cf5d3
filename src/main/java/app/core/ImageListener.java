package app.core;

/**
 * Told of the image pipeline's request events.
 */
public interface ImageListener {
}
