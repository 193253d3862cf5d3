package app.core;

/**
 * The fetcher of an http or https URL, with the lazily made network client, disk cache and cache
 * strategy that it fetches through, and the connectivity checker of its context.
 */
public final class HttpFetcher implements Fetcher {
    public final String url;
    public final FetchContext options;
    public final CachePool networkClient;
    public final CachePool diskCache;
    public final CachePool cacheStrategy;
    public final ConnectivityChecker connectivityChecker;

    public HttpFetcher(String url, FetchContext options, CachePool networkClient, CachePool diskCache, CachePool cacheStrategy, ConnectivityChecker connectivityChecker) {
        this.url = url;
        this.options = options;
        this.networkClient = networkClient;
        this.diskCache = diskCache;
        this.cacheStrategy = cacheStrategy;
        this.connectivityChecker = connectivityChecker;
    }
}
