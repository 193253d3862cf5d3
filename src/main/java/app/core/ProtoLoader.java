package app.core;

/** Loads the constant values that Kotlin metadata records (kotlin-reflect's AnnotationAndConstantLoader). */
public interface ProtoLoader {
    Object loadDefaultArgument(Ignored container, ProtoContainer proto, TopLevelType expectedType);

    Object loadAnnotationDefaultValue(Ignored container, ProtoContainer proto, TopLevelType expectedType);
}
