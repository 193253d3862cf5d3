package app.core;

import java.util.HashMap;

/**
 * Stands in for classes that no class loader finds: one descriptor per class id, without a Java class, made on
 * first request (kotlin-reflect's NotFoundClasses).
 */
public final class NotFoundClasses {
    private final HashMap classes = new HashMap();

    public synchronized ClassDescriptor getClass(ClassKey classId) {
        ClassDescriptor descriptor = (ClassDescriptor) classes.get(classId);
        if (descriptor == null) {
            descriptor = new ClassDescriptor(null, classId.asSingleFqName());
            classes.put(classId, descriptor);
        }
        return descriptor;
    }
}
