package app.core;

import java.io.File;

/** A disk cache of files by key (Glide's DiskCache). */
public interface DiskCache {
    /** The cached file, or null when there is none. */
    File getCachedFile(CacheKey key);

    /** Has writer write the file to keep under key. */
    void putCachedFile(CacheKey key, CacheWriter writer);

    void clear();
}
