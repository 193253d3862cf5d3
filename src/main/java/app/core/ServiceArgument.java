package app.core;

/** A type argument: a type with its variance (KTypeProjection). */
public final class ServiceArgument {
    public final Position variance;
    public final ServiceObservable type;

    public ServiceArgument(Position variance, ServiceObservable type) {
        this.variance = variance;
        this.type = type;
    }
}
