package app.core;

/** Parameter names of the annotations that Java annotations are mapped to. */
public final class AnnotationNames {
    public static final Identifier MESSAGE = new Identifier("message");

    private AnnotationNames() {
    }
}
