/*
 * Wraps each reflected Annotation as a JavaAnnotation, either to find the one whose fully
 * qualified name matches or to list all of them.
 */
package app.core;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

/** Annotation lookups over reflected annotations (kotlin-reflect's ReflectJavaAnnotationOwner helpers). */
public final class Reflection {
    private Reflection() {
    }

    /** The annotation whose class is named fqName, or null. */
    public static JavaAnnotation findAnnotation(Annotation[] annotations, DefaultValue fqName) {
        // The first match in array order is returned. An empty array, or no match at all, gives
        // null.
        for (Annotation annotation : annotations) {
            JavaAnnotation javaAnnotation = new JavaAnnotation(annotation);
            if (javaAnnotation.getFqName().equals(fqName)) {
                return javaAnnotation;
            }
        }
        return null;
    }

    public static List getAnnotationList(Annotation[] annotations) {
        // The list is sized to the array and keeps its order.
        List list = new ArrayList(annotations.length);
        for (Annotation annotation : annotations) {
            list.add(new JavaAnnotation(annotation));
        }
        return list;
    }
}
