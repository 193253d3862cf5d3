/*
 * Holds the raw content bytes of one DER string object with tag 28 and supplies its size,
 * equality, hash, encoding and a hex text form. Equality and encoding both work on the byte array
 * alone. toString renders the tag, the DER length and the content as uppercase hex after a leading
 * '#'.
 */
package app.core;

import java.io.IOException;
import java.util.Arrays;

public final class DerUniversalString extends Asn1Object {
    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    public final byte[] bytes;

    public DerUniversalString(byte[] bytes) {
        // The array reference is kept, not copied, so later changes to the caller's array change
        // this value.
        this.bytes = bytes;
    }

    /**
     * Only the low eight bits of value are used, so a sign-extended byte still prints correctly:
     * (byte) 0xAB arrives as -85, the shift and masks give 10 and 11, and "AB" is appended.
     */
    public static void appendHexByte(StringBuffer stringBuffer, int value) {
        char[] digits = HEX_DIGITS;
        stringBuffer.append(digits[(value >>> 4) & 15]);
        stringBuffer.append(digits[value & 15]);
    }

    @Override // app.core.Asn1Object
    public final int encodedLength(boolean flag) {
        return ObjectAdapter.computeSizeWithFlag(this.bytes.length, flag);
    }

    @Override // app.core.Asn1Object
    public final boolean sameValue(Asn1Object asn1Object) {
        // Objects of any other class, and null, are never equal to this one.
        if (!(asn1Object instanceof DerUniversalString)) {
            return false;
        }
        DerUniversalString other = (DerUniversalString) asn1Object;
        return Arrays.equals(this.bytes, other.bytes);
    }

    @Override // app.core.Asn1Object
    public final int hashCode() {
        return ByteArrays.hash(this.bytes);
    }

    @Override // app.core.Asn1Object
    public final boolean isConstructed() {
        return false;
    }

    @Override // app.core.Asn1Object
    public final void encode(ObjectAdapter objectAdapter, boolean flag) throws IOException {
        // Writes the content with tag 28, the same number as the 1C prefix in toString; flag is
        // passed on unchanged.
        objectAdapter.writeByteArray(this.bytes, 28, flag);
    }

    @Override
    public final String toString() {
        byte[] data = this.bytes;
        int length = data.length;
        // The capacity is only a starting size; the buffer grows if it is too small.
        StringBuffer stringBuffer = new StringBuffer((ObjectAdapter.computeUIntSize(length) + length) * 2 + 3);
        stringBuffer.append("#1C");
        if (length >= 128) {
            // Long-form length: big-endian length bytes preceded by 0x80 | byte count.
            byte[] lengthBytes = new byte[5];
            // Length bytes are filled from the end. For length 300 (0x012C), index 4 gets 0x2C and
            // index 3 gets 0x01, then index 2 gets 0x82 (two bytes, high bit set), and "82012C" is
            // printed.
            int pos = 5;
            int remaining = length;
            do {
                pos--;
                lengthBytes[pos] = (byte) remaining;
                remaining >>>= 8;
            } while (remaining != 0);
            int start = pos - 1;
            lengthBytes[start] = (byte) ((5 - pos) | 128);
            while (true) {
                int next = start + 1;
                appendHexByte(stringBuffer, lengthBytes[start]);
                if (next >= 5) {
                    break;
                }
                start = next;
            }
        } else {
            // Lengths below 128 take a single byte, so a 5-byte string prints "05".
            appendHexByte(stringBuffer, length);
        }
        for (int i = 0; i < length; i++) {
            appendHexByte(stringBuffer, data[i]);
        }
        return stringBuffer.toString();
    }
}
