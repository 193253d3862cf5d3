package app.core;

import java.lang.annotation.Annotation;

/**
 * A {@link ProtoField} made at run time, holding the field's protobuf tag.
 */
public final class ProtoFieldConfig implements ProtoField {
    public final int tag;

    public ProtoFieldConfig(int tag) {
        this.tag = tag;
    }

    @Override
    public Class<? extends Annotation> annotationType() {
        return ProtoField.class;
    }
}
