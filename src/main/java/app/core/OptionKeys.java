package app.core;

import android.graphics.Bitmap;

import java.util.Collections;

/** The request options that decoding reads (Coil's ImageRequests extras keys). */
public final class OptionKeys {
    public static final OptionKey bitmapConfig = new OptionKey(Bitmap.Config.ARGB_8888);
    /** Whether an image without alpha may be decoded as RGB_565. */
    public static final OptionKey conversionAllowed = new OptionKey(false);
    public static final OptionKey transformations = new OptionKey(Collections.emptyList());
    public static final OptionKey hardwareAllowed = new OptionKey(true);

    private OptionKeys() {
    }
}
