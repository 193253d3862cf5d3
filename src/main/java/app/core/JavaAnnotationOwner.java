package app.core;

import java.util.Collection;

/** A Java model element that carries annotations (kotlin-reflect's JavaAnnotationOwner). */
public interface JavaAnnotationOwner {
    JavaAnnotation findAnnotation(DefaultValue fqName);

    Collection getAnnotations();
}
