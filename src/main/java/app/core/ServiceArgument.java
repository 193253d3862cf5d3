package app.core;

/** A type argument: an invariant type, or the star projection when type is null (Kotlin's KTypeProjection). */
public final class ServiceArgument {
    public static final ServiceArgument STAR = new ServiceArgument(null);
    public final ServiceObservable type;

    public ServiceArgument(ServiceObservable type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ServiceArgument && GM.g(type, ((ServiceArgument) other).type);
    }

    @Override
    public int hashCode() {
        return type == null ? 0 : type.hashCode();
    }

    @Override
    public String toString() {
        return type == null ? "*" : type.toString();
    }
}
