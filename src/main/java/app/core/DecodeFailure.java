package app.core;

/** A picture that can't be decoded, with the picture. */
public final class DecodeFailure extends RuntimeException {
    public final EncodedPicture picture;

    public DecodeFailure(String message, EncodedPicture picture) {
        super(message);
        this.picture = picture;
    }
}
