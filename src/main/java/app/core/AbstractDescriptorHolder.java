package app.core;

/** A reflected property: its declaring container and its descriptor (kotlin-reflect's KProperty0Impl). */
public abstract class AbstractDescriptorHolder {
    public final ContainerSource container;
    public final DescriptorMeta descriptor;

    public AbstractDescriptorHolder(ContainerSource container, DescriptorMeta descriptor) {
        this.container = container;
        this.descriptor = descriptor;
    }
}
