package app.core;

/** String concatenation the compiler outlined from a template. */
public final class TextConcat {
    private TextConcat() {
    }

    public static String concat(String first, Object second) {
        return first + second;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }
}
