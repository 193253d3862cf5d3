package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * An annotation argument value (kotlin-reflect's ProtoBuf.Annotation.Argument.Value): its type picks the field
 * that holds it; strings, classes and enum entries are indexes into the string table.
 */
public final class ValueProto {
    public ValueType type;
    public int flags;
    public long intValue;
    public float floatValue;
    public double doubleValue;
    public int stringValue;
    public int classId;
    public int arrayDimensionCount;
    public int enumValueId;
    public AnnotationProto annotation;
    public List arrayElements = new ArrayList();
}
