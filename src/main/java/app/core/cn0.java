package app.core;

/** String building under its R8 name: h appends a number and a text and gives the whole text. */
public final class cn0 {
    private cn0() {
    }

    public static String h(StringBuilder builder, int value, String text) {
        return builder.append(value).append(text).toString();
    }
}
