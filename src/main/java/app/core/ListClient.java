package app.core;

/**
 * The listener of one image load's events.
 */
public class ListClient {
}
