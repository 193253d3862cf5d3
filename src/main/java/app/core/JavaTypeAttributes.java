/*
 * Immutable value object describing how a Java type is used. copyWith builds a new instance in
 * which each bit set in a mask keeps the existing field instead of the passed argument. equals and
 * hashCode use usage, flexibility, the raw flag, the annotation flag and the default type, but
 * never visitedTypeParameters. The five-argument constructor uses mask bits to force defaults.
 */
package app.core;

import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

/**
 * Attributes of a Java type: how it is used, its flexibility, whether it is raw or an annotation
 * parameter, the type parameters already visited and an optional default type.
 */
public final class JavaTypeAttributes {
    public final TypeUsage howThisTypeIsUsed;
    public final TypeFlexibility flexibility;
    public final boolean isRaw;
    public final boolean isForAnnotationParameter;
    public final Set visitedTypeParameters;
    public final BoundType defaultType;

    public JavaTypeAttributes(TypeUsage howThisTypeIsUsed, TypeFlexibility flexibility, boolean isRaw, boolean isForAnnotationParameter, Set visitedTypeParameters, BoundType defaultType) {
        this.howThisTypeIsUsed = howThisTypeIsUsed;
        this.flexibility = flexibility;
        this.isRaw = isRaw;
        this.isForAnnotationParameter = isForAnnotationParameter;
        this.visitedTypeParameters = visitedTypeParameters;
        this.defaultType = defaultType;
    }

    /**
     * Each set bit of i keeps jta's value: 2 flexibility, 4 isRaw, 16 visitedTypeParameters, 32
     * defaultType. Usage and the annotation flag are always copied. For example, i = 18 with isRaw
     * true keeps jta's flexibility and visited set but takes isRaw true and the passed
     * defaultType.
     */
    public static JavaTypeAttributes copyWith(JavaTypeAttributes jta, TypeFlexibility flexibility, boolean isRaw, Set visitedTypeParameters, BoundType defaultType, int i) {
        TypeUsage howThisTypeIsUsed = jta.howThisTypeIsUsed;
        TypeFlexibility typeFlexibility = (i & 2) != 0 ? jta.flexibility : flexibility;
        boolean newIsRaw = (i & 4) != 0 ? jta.isRaw : isRaw;
        boolean isForAnnotationParameter = jta.isForAnnotationParameter;
        Set newVisitedTypeParameters = (i & 16) != 0 ? jta.visitedTypeParameters : visitedTypeParameters;
        BoundType newDefaultType = (i & 32) != 0 ? jta.defaultType : defaultType;
        jta.getClass();
        // Both checks throw if the chosen value is null, so a null flexibility argument is
        // rejected unless bit 2 keeps jta's value.
        Intrinsics.checkNotNullParameter(howThisTypeIsUsed, "howThisTypeIsUsed");
        Intrinsics.checkNotNullParameter(typeFlexibility, "flexibility");
        return new JavaTypeAttributes(howThisTypeIsUsed, typeFlexibility, newIsRaw, isForAnnotationParameter, newVisitedTypeParameters, newDefaultType);
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof JavaTypeAttributes)) {
            return false;
        }
        JavaTypeAttributes javaAttributes = (JavaTypeAttributes) (other);
        // visitedTypeParameters is not compared, so instances differing only in that set are
        // equal; hashCode leaves it out as well, keeping the two consistent.
        return Intrinsics.areEqual(javaAttributes.defaultType, this.defaultType) && javaAttributes.howThisTypeIsUsed == this.howThisTypeIsUsed && javaAttributes.flexibility == this.flexibility && javaAttributes.isRaw == this.isRaw && javaAttributes.isForAnnotationParameter == this.isForAnnotationParameter;
    }

    @Override
    public final int hashCode() {
        int defaultTypeHashCode = 0;
        if (this.defaultType != null) {
            defaultTypeHashCode = this.defaultType.hashCode();
        }
        // Each step computes h * 31 + h + next, which equals h * 32 + next. With a null
        // defaultType, typeHashCode is just the usage's hash.
        int typeHashCode = this.howThisTypeIsUsed.hashCode() + defaultTypeHashCode * 31 + defaultTypeHashCode;
        int flexibilityHashCode = this.flexibility.hashCode() + typeHashCode * 31 + typeHashCode;
        // Each boolean adds 1 when true and 0 when false.
        int isRawHashCode = flexibilityHashCode * 31 + (this.isRaw ? 1 : 0) + flexibilityHashCode;
        return isRawHashCode * 31 + (this.isForAnnotationParameter ? 1 : 0) + isRawHashCode;
    }

    public final String toString() {
        return "JavaTypeAttributes(howThisTypeIsUsed=" + this.howThisTypeIsUsed + ", flexibility=" + this.flexibility + ", isRaw=" + this.isRaw + ", isForAnnotationParameter=" + this.isForAnnotationParameter + ", visitedTypeParameters=" + this.visitedTypeParameters + ", defaultType=" + this.defaultType + ")";
    }

    /**
     * Constructor with default flexibility {@code TypeFlexibility.INFLEXIBLE}.
     */
    public JavaTypeAttributes(TypeUsage howThisTypeIsUsed, boolean isRaw, boolean isForAnnotationParameter, Set set, int i) {
        // Bit 4 forces isRaw false, bit 8 forces the annotation flag false and bit 16 forces a
        // null set; defaultType is always null. For example, i = 28 gives false, false and null
        // whatever is passed.
        this(howThisTypeIsUsed, TypeFlexibility.INFLEXIBLE, (i & 4) != 0 ? false : isRaw, (i & 8) != 0 ? false : isForAnnotationParameter, (i & 16) != 0 ? null : set, null);
    }
}
