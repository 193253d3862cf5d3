package app.core;

/**
 * The request of one image load.
 */
public class ListSource {
}
