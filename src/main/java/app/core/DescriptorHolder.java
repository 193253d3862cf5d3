/*
 * Holds a lazily computed descriptor alongside the source and metadata passed to its superclass.
 */
package app.core;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

public final class DescriptorHolder extends AbstractDescriptorHolder implements DescriptorOwner {

    public final Object lazyValue;

    public DescriptorHolder(ContainerSource source, DescriptorMeta descriptor) {
        super(source, descriptor);
        // PUBLICATION mode lets racing threads each run the initializer, and every caller then
        // sees the first stored value.
        this.lazyValue = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new LazyInitializer(22, this));
    }

    @Override
    public Descriptor getLazyValue() {
        return (DescriptorImpl) ((Lazy) lazyValue).getValue();
    }
}
