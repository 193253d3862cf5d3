package app.core;

/**
 * The extensions of metadata messages that carry annotations and constant values, one key each (kotlin-reflect's
 * SerializerExtensionProtocol).
 */
public final class ExtensionProtocol {
    public final Object classAnnotation = new Object();
    public final Object constructorAnnotation = new Object();
    public final Object functionAnnotation = new Object();
    public final Object propertyAnnotation = new Object();
    public final Object getterAnnotation = new Object();
    public final Object setterAnnotation = new Object();
    public final Object staticAnnotation = new Object();
    public final Object parameterAnnotation = new Object();
    public final Object protoTypeAnnotation = new Object();
    public final Object typeProtoAnnotation = new Object();
    /** The compile-time value of a property. */
    public final Object defaultValue = new Object();
}
