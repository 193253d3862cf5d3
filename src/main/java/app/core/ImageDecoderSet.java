package app.core;

/**
 * The decoders an image decoder hands pictures to: the platform decoder for still images, and
 * optional decoders of GIFs, animated WebPs and binary XML drawables.
 */
public final class ImageDecoderSet {
    public final PlatformDecoder platformDecoder;
    public final PictureDecoder gifDecoder;
    public final PictureDecoder webpDecoder;
    public final PictureDecoder xmlDecoder;

    public ImageDecoderSet(PlatformDecoder platformDecoder, PictureDecoder gifDecoder, PictureDecoder webpDecoder, PictureDecoder xmlDecoder) {
        this.platformDecoder = platformDecoder;
        this.gifDecoder = gifDecoder;
        this.webpDecoder = webpDecoder;
        this.xmlDecoder = xmlDecoder;
    }

    /** Decodes a still image at full quality with its rotation and orientation. */
    public DecodedImage decodeStatic(EncodedPicture picture, DecodeOptions options) {
        SharedReference reference = platformDecoder.decodeFromEncoded(picture, options.bitmapConfig, null);
        try {
            picture.ensureMetadata();
            return new StaticBitmapImage(reference, ImageQuality.FULL, picture.rotation, picture.orientation);
        } finally {
            reference.close();
        }
    }
}
