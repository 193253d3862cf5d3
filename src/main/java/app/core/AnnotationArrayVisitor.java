package app.core;

/** Visits the elements of an array argument of an annotation, then its end. */
public interface AnnotationArrayVisitor {
    void visit(Object value);

    void visitEnd();
}
