package app.core;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** A decoded image with extras about its decode; only keys in EXTRA_KEYS are kept as extras. */
public abstract class BaseDecodedImage extends DecodedImage {
    public static final Set<String> EXTRA_KEYS = Collections.singleton("is_rounded");

    public final Map<String, Object> extras = new HashMap<>();

    public BaseDecodedImage(Bitmap bitmap) {
        super(bitmap);
    }
}
