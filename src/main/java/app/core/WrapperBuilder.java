package app.core;

/** Ends a descriptor copy: gives the descriptor built (kotlin-reflect's CopyBuilder.build). */
public interface WrapperBuilder {
    DescriptorInfo buildWrapper();
}
