package app.core;

/** The classifier part of a type, named like "kotlin.Int" (kotlin-reflect's TypeConstructor). */
public final class TypeConstructor {
    public final String name;

    public TypeConstructor(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
