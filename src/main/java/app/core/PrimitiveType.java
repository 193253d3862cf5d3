package app.core;

/** A Kotlin primitive type, named like "Boolean" (kotlin-reflect's PrimitiveType). */
public enum PrimitiveType {
    BOOLEAN("Boolean"), FLOAT("Float"), DOUBLE("Double");

    public final String typeName;

    PrimitiveType(String typeName) {
        this.typeName = typeName;
    }
}
