package app.core;

/** A name in Kotlin metadata, such as an annotation parameter's (kotlin-reflect's Name). */
public final class Identifier {
    public final String name;

    public Identifier(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Identifier && name.equals(((Identifier) other).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
