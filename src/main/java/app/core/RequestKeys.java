package app.core;

import java.util.Collections;

/** Extras of an image request. */
public final class RequestKeys {
    private RequestKeys() {
    }

    /** Whether the image may be a hardware bitmap. */
    public static final ExtrasLookup.Key ALLOW_HARDWARE = new ExtrasLookup.Key(true);
    /** The transformations applied to the image; a list. */
    public static final ExtrasLookup.Key TRANSFORMATIONS = new ExtrasLookup.Key(Collections.emptyList());
}
