/*
 * Extends VisibilityDescriptor with modifier flags, visibility, copying, substitution through a
 * TypeSubstitutor and access to the original descriptor.
 */
package app.core;

public interface DescriptorInfo extends VisibilityDescriptor {
    boolean isExpect();

    DescriptorInfo copy();

    boolean isExternal();

    boolean isTailrec();

    DescriptorVisibility getVisibility();

    DescriptorInfo substitute(TypeSubstitutor substitutor);

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    boolean isSuspend();

    DescriptorInfo getOriginal();
}
