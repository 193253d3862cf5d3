/*
 * Holds a name's text with a flag for special names. Equality and hashing use both, so a special
 * and an ordinary name with the same text differ, while asString and toString return only the
 * text.
 */
package app.core;

/** A simple name, or a special one such as "<init>" (kotlin-reflect's Name). */
public final class SimpleName {
    public final String name;
    public final boolean special;

    public SimpleName(String name, boolean special) {
        this.name = name;
        this.special = special;
    }

    public String asString() {
        return name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof SimpleName && name.equals(((SimpleName) other).name) && special == ((SimpleName) other).special;
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + Boolean.hashCode(special);
    }

    @Override
    public String toString() {
        return name;
    }
}
