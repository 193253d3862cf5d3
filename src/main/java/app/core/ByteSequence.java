package app.core;

/** An immutable run of bytes, with its UTF-8 text once known (okio's ByteString). */
public final class ByteSequence {
    /** The empty byte string. */
    public static final ByteSequence DEFAULT = new ByteSequence(new byte[0]);

    public final byte[] data;
    public String utf8;

    public ByteSequence(byte[] data) {
        this.data = data;
    }
}
