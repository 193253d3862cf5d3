package app.core;

/** Tells error declarations apart (kotlin-reflect's ErrorUtils). */
public final class ErrorUtils {
    private ErrorUtils() {
    }

    /** A class that no class loader has, such as NotFoundClasses makes, is an error class. */
    public static boolean isError(ClassDescriptor descriptor) {
        return descriptor == null || descriptor.jClass == null;
    }
}
