/*
 * Gives a type argument value equality, a hash and a text form; a null type marks the star
 * projection, as in STAR, where variance is null too.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

/**
 * A type argument: a type with its variance, or the star projection when type is null (Kotlin's KTypeProjection).
 */
public final class TypeArgument {
    public static final TypeArgument STAR = new TypeArgument(null, null);

    public final Variance variance;
    public final TypeReference type;

    public TypeArgument(Variance variance, TypeReference type) {
        this.variance = variance;
        this.type = type;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TypeArgument && variance == ((TypeArgument) other).variance
                && Intrinsics.areEqual(type, ((TypeArgument) other).type);
    }

    @Override
    public int hashCode() {
        // The star case returns 0 before variance, which is null there, is read.
        return type == null ? 0 : type.hashCode() * 31 + variance.hashCode();
    }

    @Override
    public String toString() {
        if (type == null) {
            return "*";
        }
        // With an empty label only the type is written; otherwise the label, a space and the type.
        return variance.label.isEmpty() ? type.toString() : variance.label + " " + type;
    }
}
