package app.core;

/**
 * Makes the transcoders that resize and rotate encoded images.
 */
public interface ResultListener {
}
