package app.core;

/** Class kind checks (kotlin-reflect's DescriptorUtils.isKindOf). */
public final class DescriptorKinds {
    /** Read by callers to load this class before they test a kind. */
    public static final int loaded = DescriptorKind.values().length;

    private DescriptorKinds() {
    }

    public static boolean isKind(ClassDescriptor descriptor, DescriptorKind kind) {
        return descriptor.getKind() == kind;
    }
}
