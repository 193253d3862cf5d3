package app.core;

/** A parameter of a reflected callable, at index among the caller's parameters (kotlin-reflect's KParameterImpl). */
public final class ReflectedParameter {
    public final ReflectedCallable callable;
    public final int index;
    private final Object descriptor;

    public ReflectedParameter(ReflectedCallable callable, int index, Object descriptor) {
        this.callable = callable;
        this.index = index;
        this.descriptor = descriptor;
    }

    public Object descriptor() {
        return descriptor;
    }
}
