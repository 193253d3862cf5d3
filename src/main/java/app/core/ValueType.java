package app.core;

/** The kind of an annotation argument value in Kotlin metadata (kotlin-reflect's ProtoBuf.Annotation.Argument.Value.Type). */
public enum ValueType {
    BYTE, CHAR, SHORT, INT, LONG, FLOAT, DOUBLE, BOOLEAN, STRING, CLASS, ENUM, ANNOTATION, ARRAY
}
