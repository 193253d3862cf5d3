package app.core;

import java.lang.ref.WeakReference;
import java.util.Map;

/** A weakly held cached image with its extras. */
public final class WeakEntry {
    public final WeakReference<DecodedImage> image;
    public final Map<String, Object> extras;

    public WeakEntry(WeakReference<DecodedImage> image, Map<String, Object> extras) {
        this.image = image;
        this.extras = extras;
    }
}
