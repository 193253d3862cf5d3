/*
 * Value type naming a possibly nested array of a class key: equality and hashing cover both the
 * element key and the nesting depth, and toString renders the name as nested kotlin/Array<...>
 * text.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

public final class ArrayTypeName {
    public final ClassKey elementType;
    public final int rank;

    public ArrayTypeName(ClassKey elementType, int rank) {
        this.elementType = elementType;
        this.rank = rank;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ArrayTypeName)) {
            return false;
        }
        ArrayTypeName arrayTypeName = (ArrayTypeName) other;
        return Intrinsics.areEqual(this.elementType, arrayTypeName.elementType) && this.rank == arrayTypeName.rank;
    }

    public final int hashCode() {
        return Integer.hashCode(this.rank) + (this.elementType.hashCode() * 31);
    }

    /**
     * Wraps the element in one "kotlin/Array<" per rank level and then closes them all; rank 2
     * over element E gives kotlin/Array<kotlin/Array<E>>, and rank 0 gives E alone.
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        int opened = 0;
        while (true) {
            if (opened < this.rank) {
                sb.append("kotlin/Array<");
                opened++;
            } else {
                sb.append(this.elementType);
                int closed = 0;
                while (true) {
                    if (closed >= this.rank) {
                        return sb.toString();
                    }
                    sb.append(">");
                    closed++;
                }
            }
        }
    }
}
