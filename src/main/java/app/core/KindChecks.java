package app.core;

/** The non-null check of an enum parameter that the compiler passes as ordinal + 1, with 0 for null. */
public final class KindChecks {
    private KindChecks() {
    }

    public static void checkKind(int kind, String paramName) {
        if (kind == 0) {
            throw new NullPointerException("Parameter specified as non-null is null: parameter " + paramName);
        }
    }
}
