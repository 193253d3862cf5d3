package app.core;

/** The JVM type of one primitive kind; a null kind stands for void (kotlin-reflect's JvmType.Primitive). */
public final class PrimitiveTypeDescriptor extends PrimitiveDescriptors {
    public final PrimitiveKind kind;

    public PrimitiveTypeDescriptor(PrimitiveKind kind) {
        this.kind = kind;
    }
}
