package app.core;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes ASN.1 values in DER to a stream (BouncyCastle's ASN1OutputStream): an optional tag byte,
 * the length in definite form, then the contents.
 */
public class ObjectAdapter {
    private final OutputStream out;

    public ObjectAdapter(OutputStream out) {
        this.out = out;
    }

    /** The bytes a length takes: one below 128, else a count byte and the big-endian length. */
    public static int computeUIntSize(int length) {
        if (length < 128) {
            return 1;
        }
        int size = 2;
        while ((length >>>= 8) != 0) {
            size++;
        }
        return size;
    }

    /** The size of a whole encoding of contentsLength bytes, the tag byte counted when withTag is set. */
    public static int computeSizeWithFlag(int contentsLength, boolean withTag) {
        return (withTag ? 1 : 0) + computeUIntSize(contentsLength) + contentsLength;
    }

    public final void writeOptionalTag(int tag, boolean withTag) throws IOException {
        if (withTag) {
            this.out.write(tag);
        }
    }

    /** Writes a length: 300 gives 82 01 2C. */
    public final void writeVarint(int length) throws IOException {
        if (length < 128) {
            this.out.write(length);
            return;
        }
        int count = computeUIntSize(length) - 1;
        this.out.write(0x80 | count);
        for (int shift = (count - 1) * 8; shift >= 0; shift -= 8) {
            this.out.write(length >>> shift);
        }
    }

    public final void writeByte(byte value) throws IOException {
        this.out.write(value);
    }

    public final void writeByteArray(byte[] contents, int tag, boolean withTag) throws IOException {
        writeOptionalTag(tag, withTag);
        writeVarint(contents.length);
        this.out.write(contents);
    }
}
