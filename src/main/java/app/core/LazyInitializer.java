package app.core;

import kotlin.jvm.functions.Function0;

/** The initializer of a lazy value; kind 22 creates the setter of the DescriptorHolder it holds. */
public final class LazyInitializer implements Function0 {
    public final int kind;
    public final Object owner;

    public LazyInitializer(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        return new DescriptorImpl((DescriptorHolder) owner);
    }
}
