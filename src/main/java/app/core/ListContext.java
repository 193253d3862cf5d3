package app.core;

/**
 * The size that an image load asks for.
 */
public class ListContext {
}
