package app.core;

import java.io.IOException;

/**
 * An ASN.1 value (BouncyCastle's ASN1Primitive): its DER encoding, and equality by value.
 */
public abstract class Asn1Object {
    public abstract boolean isConstructed();

    /** The length of the encoding, with the tag byte when withTag is set. */
    public abstract int encodedLength(boolean withTag);

    public abstract void encode(ObjectAdapter out, boolean withTag) throws IOException;

    public abstract boolean sameValue(Asn1Object other);

    @Override
    public abstract int hashCode();

    /** The value in its DER form; most values already are. */
    public Asn1Object toDerObject() {
        return this;
    }

    @Override
    public final boolean equals(Object other) {
        return this == other || (other instanceof Asn1Object && sameValue((Asn1Object) other));
    }
}
