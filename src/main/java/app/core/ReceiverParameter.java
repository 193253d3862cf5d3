package app.core;

/** The receiver parameter, "this", of a class's members (kotlin-reflect's ReceiverParameterDescriptor). */
public final class ReceiverParameter {
    public final ClassDescriptor owner;

    public ReceiverParameter(ClassDescriptor owner) {
        this.owner = owner;
    }

    @Override
    public String toString() {
        return "<this> of " + owner.jClass;
    }
}
