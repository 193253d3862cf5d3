package app.core;

public final class MessageFormatter {
    private MessageFormatter() {
    }

    /**
     * Replaces each "%s" of template with the next argument in order; arguments left over are appended in
     * square brackets, e.g. ("%s of %s", 1) gives "1 of %s" and ("a", 1, 2) gives "a [1, 2]".
     */
    public static String format(String template, Object... args) {
        StringBuilder builder = new StringBuilder(template.length() + 16 * args.length);
        int start = 0;
        int i = 0;
        while (i < args.length) {
            int placeholder = template.indexOf("%s", start);
            if (placeholder == -1) {
                break;
            }
            builder.append(template, start, placeholder).append(args[i++]);
            start = placeholder + 2;
        }
        builder.append(template, start, template.length());
        if (i < args.length) {
            builder.append(" [").append(args[i++]);
            while (i < args.length) {
                builder.append(", ").append(args[i++]);
            }
            builder.append(']');
        }
        return builder.toString();
    }
}
