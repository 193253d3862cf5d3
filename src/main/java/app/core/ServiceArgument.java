package app.core;

/**
 * A type argument: a type with its variance, or the star projection when type is null (Kotlin's KTypeProjection).
 */
public final class ServiceArgument {
    public static final ServiceArgument STAR = new ServiceArgument(null, null);

    public final Variance variance;
    public final ServiceObservable type;

    public ServiceArgument(Variance variance, ServiceObservable type) {
        this.variance = variance;
        this.type = type;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ServiceArgument && variance == ((ServiceArgument) other).variance
                && GM.g(type, ((ServiceArgument) other).type);
    }

    @Override
    public int hashCode() {
        return type == null ? 0 : type.hashCode() * 31 + variance.hashCode();
    }

    @Override
    public String toString() {
        if (type == null) {
            return "*";
        }
        return variance.label.isEmpty() ? type.toString() : variance.label + " " + type;
    }
}
