package app.core;

/** A JVM class type by its internal name, such as java/lang/String (kotlin-reflect's JvmType.Object). */
public final class ObjectDescriptor extends PrimitiveDescriptors {
    public final String internalName;

    public ObjectDescriptor(String internalName) {
        this.internalName = internalName;
    }
}
