package app.core;

import kotlin.Lazy;

public final class DescriptorHolder extends AbstractDescriptorHolder implements DescriptorOwner {

    public final Object lazyValue;

    public DescriptorHolder(ContainerSource source, DescriptorMeta descriptor) {
        super(source, descriptor);
        // Computed on first access, not at construction.
        this.lazyValue = LazyFactory.lazyOf(LazyMode.PUBLICATION, new LazyInitializer(22, this));
    }

    @Override
    public Descriptor getLazyValue() {
        // The cast fails unless the lazy result is a DescriptorImpl.
        return (DescriptorImpl) ((Lazy) lazyValue).getValue();
    }
}
