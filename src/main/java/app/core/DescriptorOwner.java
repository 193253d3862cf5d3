package app.core;

/** A mutable reflected property, which hands out its setter (kotlin-reflect's KMutableProperty0). */
public interface DescriptorOwner {
    Descriptor getLazyValue();
}
