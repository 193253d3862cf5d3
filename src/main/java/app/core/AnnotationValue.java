package app.core;

/** An annotation used as an argument of another (kotlin-reflect's AnnotationValue); its value is the AnnotationDescriptor. */
public final class AnnotationValue extends LiteralBase {
    public AnnotationValue(Object annotation) {
        super(annotation);
    }

    @Override
    public TopLevelType getType(Module module) {
        return ((AnnotationDescriptor) value).type;
    }
}
