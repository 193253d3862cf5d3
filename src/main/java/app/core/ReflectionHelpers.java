package app.core;

import java.util.ArrayList;
import java.util.List;

/** Descriptor helpers of kotlin-reflect's KParameterImpl. */
public final class ReflectionHelpers {
    private ReflectionHelpers() {
    }

    /** The Java annotations behind a descriptor's annotations. */
    public static List fromDescriptor(Object descriptor) {
        List annotations = new ArrayList();
        for (Object annotation : ((JavaAnnotationOwner) descriptor).getAnnotations()) {
            annotations.add(((JavaAnnotation) annotation).annotation);
        }
        return annotations;
    }

    /** The receiver parameter of the class that declares member, or null for a member outside a class. */
    public static ReceiverParameter instanceReceiverParameter(VisibilityDescriptor member) {
        Object container = member.containingDeclaration();
        return container instanceof ClassDescriptor ? ((ClassDescriptor) container).thisAsReceiverParameter : null;
    }

    public static Class toJavaClass(ClassDescriptor descriptor) {
        return descriptor.jClass;
    }
}
