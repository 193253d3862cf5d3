package app.core;

/** String concatenation the compiler outlined from a template. */
public final class StringJoin {
    private StringJoin() {
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}
