package app.core;

import java.io.File;

/** Writes the data to cache into the file a disk cache gives it; false when it could not (Glide's DiskCache.Writer). */
public interface CacheWriter {
    boolean write(File file);
}
