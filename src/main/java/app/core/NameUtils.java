package app.core;

/** Name helpers (kotlin-reflect's Name.guessByFirstCharacter). */
public final class NameUtils {
    private NameUtils() {
    }

    /** A name starting with "<" is special, any other is a plain identifier. */
    public static SimpleName escape(String name) {
        return new SimpleName(name, name.startsWith("<"));
    }
}
