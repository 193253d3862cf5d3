package app.core;

/** Parameter names of the annotations that Java annotations are mapped to. */
public final class AnnotationNames {
    public static final SimpleName MESSAGE = new SimpleName("message", false);

    private AnnotationNames() {
    }
}
