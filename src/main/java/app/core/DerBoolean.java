/*
 * Represents an ASN.1 BOOLEAN: fromBytes turns a one-byte content into a value, reusing the TRUE
 * (-1) and FALSE (0) constants, and encode writes an optional tag 1, a length of 1 and the raw
 * byte. Any nonzero byte counts as true for equality, hashing and text, and toDerObject maps it to
 * the TRUE constant.
 */
package app.core;

import java.io.IOException;

public final class DerBoolean extends Asn1Object {

    public final byte value;

    public static DerBoolean fromBytes(byte[] bytes) {
        if (bytes.length != 1) throw new IllegalArgumentException("BOOLEAN value should have 1 byte in it");
        byte b = bytes[0];
        // A byte such as 0x01 is neither constant, so it is kept as-is in a new instance;
        // toDerObject later turns it into TRUE.
        if (b != -1) {
            if (b != 0) {
                return new DerBoolean(b);
            }
            return FALSE;
        }
        return TRUE;
    }

    @Override
    public final int hashCode() {
        return this.value != 0 ? 1 : 0;
    }

    @Override
    public final boolean sameValue(Asn1Object asn1Object) {
        return (asn1Object instanceof DerBoolean) && (this.value != 0) == (((DerBoolean) asn1Object).value != 0);
    }

    @Override
    public final void encode(ObjectAdapter out, boolean withTags) throws IOException {
        out.writeOptionalTag(1, withTags);
        out.writeVarint(1);
        out.writeByte(this.value);
    }

    @Override
    public final boolean isConstructed() {
        return false;
    }

    @Override
    public final int encodedLength(boolean withTag) {
        return ObjectAdapter.computeSizeWithFlag(1, withTag);
    }

    @Override
    public final String toString() {
        return this.value != 0 ? "TRUE" : "FALSE";
    }

    @Override
    public final Asn1Object toDerObject() {
        return this.value != 0 ? TRUE : FALSE;
    }

    public static final DerBoolean FALSE = new DerBoolean((byte) 0);
    public static final DerBoolean TRUE = new DerBoolean((byte) -1);

    public DerBoolean(byte b) {
        this.value = b;
    }
}
