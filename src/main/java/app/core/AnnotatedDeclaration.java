package app.core;

/** A declaration that carries annotations (kotlin-reflect's Annotated). */
public interface AnnotatedDeclaration {
    Annotations getAnnotations();
}
