/*
 * Shared constants for recognised picture formats, each pairing a name with a short type label.
 */
package app.core;

/** The picture formats that EncodedPicture recognises by their first bytes. */
public final class KnownFormats {
    private KnownFormats() {
    }

    public static final PictureFormat JPEG = new PictureFormat("JPEG", "jpeg");
    public static final PictureFormat PNG = new PictureFormat("PNG", "png");
    public static final PictureFormat GIF = new PictureFormat("GIF", "gif");
    /**
     * Both WebP constants share the label webp, so only the name tells a still image from an
     * animated one.
     */
    public static final PictureFormat WEBP_SIMPLE = new PictureFormat("WEBP_SIMPLE", "webp");
    public static final PictureFormat WEBP_ANIMATED = new PictureFormat("WEBP_ANIMATED", "webp");
    public static final PictureFormat BINARY_XML = new PictureFormat("BINARY_XML", "xml");
}
