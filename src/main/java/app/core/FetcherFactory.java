package app.core;

/**
 * Makes the fetcher of a piece of data for a load, or null when it does not fetch that data.
 */
public interface FetcherFactory {
    Fetcher createFetcher(Object data, FetchContext fetchContext, FetchListener fetchListener);
}
