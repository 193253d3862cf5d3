package app.core;

/** A Kotlin primitive type, named like "Boolean" (kotlin-reflect's PrimitiveType). */
public enum PrimitiveType {
    BOOLEAN("Boolean"), CHAR("Char"), BYTE("Byte"), SHORT("Short"), INT("Int"), FLOAT("Float"), LONG("Long"), DOUBLE("Double");

    public final String typeName;

    PrimitiveType(String typeName) {
        this.typeName = typeName;
    }
}
