package app.core;

/** Decodes an encoded picture of the given length into an image; null when it has nothing to show. */
public interface PictureDecoder {
    DecodedImage decode(EncodedPicture picture, int length, ImageQuality quality, DecodeOptions options);
}
