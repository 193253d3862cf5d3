package app.core;

/** The setter of one DescriptorHolder property (kotlin-reflect's KMutableProperty0Impl.Setter). */
public final class DescriptorImpl implements Descriptor {
    public final DescriptorHolder property;

    public DescriptorImpl(DescriptorHolder property) {
        this.property = property;
    }
}
