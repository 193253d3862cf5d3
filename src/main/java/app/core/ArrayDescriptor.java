package app.core;

/** A JVM array type by its element type (kotlin-reflect's JvmType.Array). */
public final class ArrayDescriptor extends PrimitiveDescriptors {
    public final PrimitiveDescriptors elementType;

    public ArrayDescriptor(PrimitiveDescriptors elementType) {
        this.elementType = elementType;
    }
}
