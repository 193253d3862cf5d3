package app.core;

/** A JVM primitive type with its descriptor letter (kotlin-reflect's JvmPrimitiveType). */
public enum PrimitiveKind {
    BOOLEAN("Z"), CHAR("C"), BYTE("B"), SHORT("S"), INT("I"), FLOAT("F"), LONG("J"), DOUBLE("D");

    private final String descriptor;

    PrimitiveKind(String descriptor) {
        this.descriptor = descriptor;
    }

    public String getDescriptor() {
        return descriptor;
    }
}
