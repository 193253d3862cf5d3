package app.core;

/** String building outlined from a string template: appendAndBuild appends a number and a text and gives the whole text. */
public final class StringTemplateEnd {
    private StringTemplateEnd() {
    }

    public static String appendAndBuild(StringBuilder builder, int value, String text) {
        return builder.append(value).append(text).toString();
    }
}
