package app.core;

/**
 * String building helpers outlined from string concatenations.
 */
public final class LocaleStrings {
    private LocaleStrings() {
    }

    public static String withSuffix(StringBuilder builder, long value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    /** Adds a boolean's hash (1231 for true, 1237 for false) to hash and multiplies by factor. */
    public static int mixHash(int hash, int factor, boolean value) {
        return (hash + (value ? 1231 : 1237)) * factor;
    }

    public static String closeWith(StringBuilder builder, String value, char end) {
        builder.append(value);
        builder.append(end);
        return builder.toString();
    }
}
