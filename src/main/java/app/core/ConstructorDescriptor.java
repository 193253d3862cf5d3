package app.core;

import java.util.List;

/** A constructor of a class (kotlin-reflect's ClassConstructorDescriptor). */
public final class ConstructorDescriptor extends FunctionDescriptorImpl {
    public final ClassDescriptor owner;

    public ConstructorDescriptor(ClassDescriptor owner, List valueParameters) {
        super(valueParameters);
        this.owner = owner;
    }
}
