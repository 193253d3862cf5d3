/*
 * Carries the values one image's fetch and decode use, each set once by the constructor; nothing
 * is worked out here. Each instance makes its own ImageFileSystem, whose metadata calls read the
 * real disk through okio.
 */
package app.core;

import android.content.Context;

/** The options one image is fetched and decoded with, worked out from its request, and the file system it reads (Coil's Options). */
public final class ImageRequest {
    public final Context context;
    public final ListContext imageConfig;
    public final ScaleMode scale;
    public final PrecisionMode precision;
    public final String cacheKey;
    /**
     * Read through getHeaders, a name with several values becomes one comma-joined value.
     */
    public final HeaderSet headers;
    public final CacheMode memoryCachePolicy;
    public final CacheMode diskCachePolicy;
    public final CacheMode networkCachePolicy;
    public final OptionBag extras;
    public final ImageFileSystem fileSystem = new ImageFileSystem();

    public ImageRequest(Context context, ListContext imageConfig, ScaleMode scale, PrecisionMode precision, String cacheKey, HeaderSet headers,
                        CacheMode memoryCachePolicy, CacheMode diskCachePolicy, CacheMode networkCachePolicy, OptionBag extras) {
        this.context = context;
        this.imageConfig = imageConfig;
        this.scale = scale;
        this.precision = precision;
        this.cacheKey = cacheKey;
        this.headers = headers;
        this.memoryCachePolicy = memoryCachePolicy;
        this.diskCachePolicy = diskCachePolicy;
        this.networkCachePolicy = networkCachePolicy;
        this.extras = extras;
    }
}
