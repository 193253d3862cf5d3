package app.core;

/** One annotation on a declaration (kotlin-reflect's AnnotationDescriptor). */
public interface Annotation2 {
    DefaultValue getFqName();
}
