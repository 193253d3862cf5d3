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
}
