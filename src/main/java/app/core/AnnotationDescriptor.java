package app.core;

import java.util.Map;

/** An annotation read from metadata: its type, its arguments by name and its source (kotlin-reflect's AnnotationDescriptorImpl). */
public final class AnnotationDescriptor implements Annotation2 {
    public final BoundType type;
    public final Map allValueArguments;
    public final Sources source;

    public AnnotationDescriptor(BoundType type, Map allValueArguments, Sources source) {
        this.type = type;
        this.allValueArguments = allValueArguments;
        this.source = source;
    }

    @Override
    public DefaultValue getFqName() {
        return new DefaultValue(type.getConstructor().name);
    }

    @Override
    public String toString() {
        return "@" + type + allValueArguments;
    }
}
