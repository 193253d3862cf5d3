package app.core;

/** The metadata description of a property (kotlin-reflect's PropertyDescriptor). */
public interface DescriptorMeta {
}
