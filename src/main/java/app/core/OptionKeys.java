package app.core;

/** Extras of image load options. */
public final class OptionKeys {
    private OptionKeys() {
    }

    /** The largest size a decoded bitmap may have. */
    public static final ExtrasLookup.Key MAX_BITMAP_SIZE = new ExtrasLookup.Key(new ListContext(4096, 4096));
    /** Whether a file's cache key holds its modification time. */
    public static final ExtrasLookup.Key INCLUDE_FILE_TIMESTAMP = new ExtrasLookup.Key(true);
}
