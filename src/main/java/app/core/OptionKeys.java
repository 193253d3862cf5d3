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

    /** The largest size a decoded bitmap may have. */
    public static final OptionKey MAX_BITMAP_SIZE = new OptionKey(new ListContext(4096, 4096));

    /** Whether a file's cache key holds its modification time. */
    public static final OptionKey INCLUDE_FILE_TIMESTAMP = new OptionKey(true);
}
