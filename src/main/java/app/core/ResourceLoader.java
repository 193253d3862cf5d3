package app.core;

import java.io.File;

/** Writes a decoded resource to a cache file (Glide's ResourceEncoder). */
public interface ResourceLoader {
    /** True when the file was written. */
    boolean writeBitmapToFile(Object resource, File file, DecodeOptions options);

    /** Which form of the resource is cached: 2 is the transformed one (Glide's EncodeStrategy.TRANSFORMED). */
    int getRetryCount(DecodeOptions options);
}
