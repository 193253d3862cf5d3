/*
 * Holds one shared CachePool, created once at class load from CacheSizeConfig(5).
 */
package app.core;

public abstract class DefaultPools {
    public static final CachePool DEFAULT_POOL;

    static {
        DEFAULT_POOL = new CachePool(new CacheSizeConfig(5));
    }
}
