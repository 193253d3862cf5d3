package app.core;

public abstract class DefaultPools {
    public static final CachePool DEFAULT_POOL;

    static {
        // One shared pool, created once when the class loads.
        CacheSizeConfig pools = new CacheSizeConfig(5);
        DEFAULT_POOL = new CachePool(pools);
    }
}
