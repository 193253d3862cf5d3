package app.core;

/** How complete a decoded image is; FULL for a picture decoded from all its bytes. */
public final class ImageQuality {
    public static final ImageQuality FULL = new ImageQuality(Integer.MAX_VALUE);

    public final int quality;

    public ImageQuality(int quality) {
        this.quality = quality;
    }
}
