package app.core;

/**
 * Fetches the data of one image load.
 */
public interface Fetcher {
}
