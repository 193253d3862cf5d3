package app.core;

/**
 * The store of pending events that work is scheduled for.
 */
public interface EventBackend {
}
