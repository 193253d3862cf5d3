/*
 * Holds bytes in a private array that is copied when it comes in and when it goes out, so no
 * caller can change a stored value.
 */
package app.core;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** An immutable run of bytes, such as a message's unknown fields (protobuf-lite's ByteString). */
public final class MessageStorage {
    public static final MessageStorage EMPTY = new MessageStorage(new byte[0]);

    private final byte[] bytes;

    public MessageStorage(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public int size() {
        return bytes.length;
    }

    /** These bytes followed by other's. */
    public MessageStorage concat(MessageStorage other) {
        // When one side is empty nothing is copied and the other instance itself is returned.
        // Otherwise two bytes followed by three give five, with the second run at offsets 2 to 4.
        if (other.bytes.length == 0) {
            return this;
        }
        if (bytes.length == 0) {
            return other;
        }
        byte[] joined = Arrays.copyOf(bytes, bytes.length + other.bytes.length);
        System.arraycopy(other.bytes, 0, joined, bytes.length, other.bytes.length);
        return new MessageStorage(joined);
    }

    public byte[] toByteArray() {
        return bytes.clone();
    }

    public String toStringUtf8() {
        // Byte sequences that are not valid UTF-8 become replacement characters.
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
