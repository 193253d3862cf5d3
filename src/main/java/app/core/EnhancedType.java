package app.core;

/** A type argument: a type with its variance, or a star projection (kotlin-reflect's TypeProjection). */
public final class EnhancedType {
    public final Variance projectionKind;
    public final TopLevelType type;
    public final boolean starProjection;

    public EnhancedType(Variance projectionKind, TopLevelType type, boolean starProjection) {
        this.projectionKind = projectionKind;
        this.type = type;
        this.starProjection = starProjection;
    }

    public boolean isStarProjection() {
        return starProjection;
    }

    public TopLevelType getType() {
        return type;
    }

    public Variance getProjectionKind() {
        return projectionKind;
    }
}
