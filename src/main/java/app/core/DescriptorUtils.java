package app.core;

/** String concatenations the compiler outlined from the outbound tag and URL templates. */
public final class DescriptorUtils {
    private DescriptorUtils() {
    }

    public static String combineTwo(String first, String second) {
        return first + second;
    }

    public static String combineThree(String first, String second, String third) {
        return first + second + third;
    }

    public static String concat(String first, String second, String third, String fourth) {
        return first + second + third + fourth;
    }

    public static String joinTag(String kind, String infix, String id) {
        return kind + infix + id;
    }

    public static String surround(String open, String text, String close) {
        return open + text + close;
    }
}
