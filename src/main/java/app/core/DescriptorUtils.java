/*
 * Builds small maps and joins strings as separate static calls; no method keeps state, and each
 * call works only on the arguments it is given.
 */
package app.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers that the compiler merged into one class: map helpers of generated descriptors and outlined string
 * concatenations.
 */
public final class DescriptorUtils {
    private DescriptorUtils() {
    }

    /**
     * Returns a new, mutable map with one entry on every call, so callers may add to it without
     * affecting one another.
     */
    public static HashMap mapOf(Class key, Object value) {
        HashMap map = new HashMap();
        map.put(key, value);
        return map;
    }

    /**
     * Copies before wrapping, so later changes to the argument do not show through; any write to
     * the result throws UnsupportedOperationException.
     */
    public static Map unmodifiableCopy(HashMap map) {
        return Collections.unmodifiableMap(new HashMap(map));
    }

    /**
     * Java concatenation turns a null argument into the text "null" rather than throwing; the same
     * holds for every joining method here.
     */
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

    /**
     * Appends to the builder it is given, so that builder keeps the added text after the call
     * returns.
     */
    public static String appendAndBuild(StringBuilder builder, String value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /** The ordinal of an enum value stored as ordinal + 1; 0 (no value) gives -1. */
    public static int typeIndex(int type) {
        // For example, a stored 3 gives ordinal 2.
        return type - 1;
    }
}
