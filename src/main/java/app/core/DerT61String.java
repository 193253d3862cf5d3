/*
 * Wraps raw bytes as a primitive ASN.1 value: size and encoding hand the bytes to ObjectAdapter
 * with tag number 20, and equality and hashing are computed from the byte contents.
 */
package app.core;

import java.io.IOException;
import java.util.Arrays;

public final class DerT61String extends Asn1Object {
    public final byte[] data;

    /**
     * The array is kept as passed, not copied, so later writes by the caller change this value.
     */
    public DerT61String(byte[] bytes) {
        this.data = bytes;
    }

    @Override // app.core.Asn1Object
    public boolean isConstructed() {
        return false;
    }

    @Override // app.core.Asn1Object
    public int encodedLength(boolean countTag) {
        return ObjectAdapter.computeSizeWithFlag(this.data.length, countTag);
    }

    @Override // app.core.Asn1Object
    public void encode(ObjectAdapter out, boolean withTag) throws IOException {
        out.writeByteArray(this.data, 20, withTag);
    }

    @Override // app.core.Asn1Object
    public boolean sameValue(Asn1Object other) {
        // Other Asn1Object types never match, even with identical bytes.
        if (!(other instanceof DerT61String)) {
            return false;
        }
        DerT61String otherString = (DerT61String) other;
        return Arrays.equals(this.data, otherString.data);
    }

    @Override // app.core.Asn1Object
    public int hashCode() {
        return ByteArrays.hash(this.data);
    }

    @Override
    public String toString() {
        return BytesFormatter.format(this.data);
    }
}
