package app.core;

/** Image formats by MIME type; primary is JPEG, what transcoding writes (Fresco's DefaultImageFormats). */
public final class ImageFormats {
    public static final String primary = "image/jpeg";

    private ImageFormats() {
    }
}
