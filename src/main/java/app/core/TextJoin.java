package app.core;

/** String building the compiler outlined from the node builder's templates. */
public final class TextJoin {
    private TextJoin() {
    }

    /** A label followed by a port, e.g. "ticket:443". */
    public static String join(int port, String label) {
        return label + port;
    }

    public static void appendAll(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first).append(second).append(third).append(fourth);
    }
}
