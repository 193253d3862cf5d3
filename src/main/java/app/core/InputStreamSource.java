/*
 * Reads protobuf wire data from a byte array between position and limit. readTag yields tags until
 * the limit is reached, and callers then read the value with readInt32, readMessage or skipField.
 * readMessage returns a reader over the same array, bounded to the embedded message, while this
 * reader moves past it.
 */
package app.core;

import java.util.Arrays;

/** Reads the protobuf wire format from bytes (protobuf-lite's CodedInputStream). */
public final class InputStreamSource {
    private final byte[] buffer;
    private final int limit;
    private int position;
    /**
     * Set by readTag; skipField copies from here, so it must follow the readTag of the field it
     * skips.
     */
    private int lastTagStart;

    public InputStreamSource(byte[] buffer) {
        this(buffer, 0, buffer.length);
    }

    private InputStreamSource(byte[] buffer, int position, int limit) {
        this.buffer = buffer;
        this.position = position;
        this.limit = limit;
    }

    /** The next field's tag (field number << 3 | wire type), or 0 at the end of the input. */
    public int readTag() throws InvalidProtocolException {
        if (position == limit) {
            return 0;
        }
        lastTagStart = position;
        int tag = readInt32();
        // Field number 0 is invalid: a tag byte 0x02 gives field 0 with wire type 2 and is
        // rejected.
        if ((tag >>> 3) == 0) {
            throw new InvalidProtocolException("Protocol message contained an invalid tag (zero).");
        }
        return tag;
    }

    public int readInt32() throws InvalidProtocolException {
        long result = 0;
        // A varint holds up to ten 7-bit groups, low group first; bytes 0xAC 0x02 give 44 | 2 << 7
        // = 300.
        for (int shift = 0; shift < 64; shift += 7) {
            if (position == limit) {
                throw truncated();
            }
            byte b = buffer[position++];
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                // Bits above 32 are dropped by the cast to int.
                return (int) result;
            }
        }
        throw new InvalidProtocolException("CodedInputStream encountered a malformed varint.");
    }

    /** An embedded message: a reader over its length-delimited bytes, which this reader skips. */
    public InputStreamSource readMessage() throws InvalidProtocolException {
        int length = readInt32();
        skip(length);
        // After skip, position sits at the message end, so the sub-reader covers position - length
        // up to position.
        return new InputStreamSource(buffer, position - length, position);
    }

    /** Skips the field whose tag was just read and returns its bytes, tag included, to keep as unknown. */
    public MessageStorage skipField(int tag) throws InvalidProtocolException {
        switch (tag & 7) {
            case 0:
                readInt32();
                break;
            case 1:
                skip(8);
                break;
            case 2:
                skip(readInt32());
                break;
            case 5:
                skip(4);
                break;
            default:
                throw new InvalidProtocolException("Protocol message tag had invalid wire type.");
        }
        return new MessageStorage(Arrays.copyOfRange(buffer, lastTagStart, position));
    }

    private void skip(int length) throws InvalidProtocolException {
        if (length < 0) {
            throw new InvalidProtocolException("CodedInputStream encountered an embedded string or message which claimed to have negative size.");
        }
        if (length > limit - position) {
            throw truncated();
        }
        position += length;
    }

    private static InvalidProtocolException truncated() {
        return new InvalidProtocolException("While parsing a protocol message, the input ended unexpectedly in the middle of a field.");
    }
}
