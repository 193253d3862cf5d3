/*
 * Static helpers that build text from alternating strings and ints, either as a finished String or
 * as a StringBuilder the caller can keep appending to.
 */
package app.core;

/** String building helpers that the compiler outlined from string templates. */
public final class StringTemplates {
    private StringTemplates() {
    }

    /**
     * The argument order differs from the output order: (1, 2, "x=", ",") gives "x=1,2".
     */
    public static String concatPair(int first, int second, String prefix, String middle) {
        return prefix + first + middle + second;
    }

    public static String concat(String a, int b, String c, int d, String e) {
        return a + b + c + d + e;
    }

    public static StringBuilder builder(String a, int b, String c, int d, String e) {
        StringBuilder builder = new StringBuilder(a);
        builder.append(b).append(c).append(d).append(e);
        return builder;
    }

    public static StringBuilder builder(String a, String b, String c, String d, String e) {
        StringBuilder builder = new StringBuilder(a);
        builder.append(b).append(c).append(d).append(e);
        return builder;
    }

    /**
     * Appends to the caller's builder in place and returns nothing.
     */
    public static void appendAll(StringBuilder builder, int b, String c, int d, String e) {
        builder.append(b).append(c).append(d).append(e);
    }
}
