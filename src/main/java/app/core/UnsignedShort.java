/*
 * Wraps a short that is read as an unsigned 16-bit value when comparing and printing.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

public final class UnsignedShort implements Comparable<UnsignedShort> {
    public final short value;

    public UnsignedShort(short value) {
        this.value = value;
    }

    @Override
    public final int compareTo(UnsignedShort unsignedShort) {
        // Masking with 65535 maps (short) -1 to 65535, so it sorts above 1; equals and hashCode
        // use the raw bits, which group values the same way.
        return Intrinsics.compare(this.value & 65535, unsignedShort.value & 65535);
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof UnsignedShort && this.value == ((UnsignedShort) obj).value;
    }

    @Override
    public final int hashCode() {
        return Short.hashCode(this.value);
    }

    @Override
    public final String toString() {
        return String.valueOf(this.value & 65535);
    }
}
