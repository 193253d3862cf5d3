/*
 * Holds one shared PrimitiveTypeDescriptor for each of eight primitive kinds, created once at
 * class load so callers can reuse them.
 */
package app.core;

/**
 * Being abstract, the class is not instantiated directly; its descriptors are reached through
 * static fields.
 */
public abstract class PrimitiveDescriptors {
   public static final PrimitiveTypeDescriptor BOOLEAN = new PrimitiveTypeDescriptor(PrimitiveKind.BOOLEAN);
   public static final PrimitiveTypeDescriptor CHAR = new PrimitiveTypeDescriptor(PrimitiveKind.CHAR);
   public static final PrimitiveTypeDescriptor BYTE = new PrimitiveTypeDescriptor(PrimitiveKind.BYTE);
   public static final PrimitiveTypeDescriptor SHORT = new PrimitiveTypeDescriptor(PrimitiveKind.SHORT);
   public static final PrimitiveTypeDescriptor INT = new PrimitiveTypeDescriptor(PrimitiveKind.INT);
   public static final PrimitiveTypeDescriptor FLOAT = new PrimitiveTypeDescriptor(PrimitiveKind.FLOAT);
   public static final PrimitiveTypeDescriptor LONG = new PrimitiveTypeDescriptor(PrimitiveKind.LONG);
   public static final PrimitiveTypeDescriptor DOUBLE = new PrimitiveTypeDescriptor(PrimitiveKind.DOUBLE);

   @Override
   public final String toString() {
      // Rendering is passed to FileSystemHelper.toString with this instance.
      return FileSystemHelper.toString(this);
   }
}
