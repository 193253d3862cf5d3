package app.core;

import java.util.Map;

/** A memory cache entry: the image and what is known of how it was made (e.g. "coil#is_sampled"). */
public final class CacheValue {
    public final DecodedImage image;
    public final Map<String, Object> extras;

    public CacheValue(DecodedImage image, Map<String, Object> extras) {
        this.image = image;
        this.extras = extras;
    }
}
