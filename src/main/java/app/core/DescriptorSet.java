package app.core;

/** The function descriptor of an unresolved call (kotlin-reflect's ErrorSimpleFunctionDescriptorImpl); its copies are itself. */
public interface DescriptorSet extends DescriptorInfo {
}
