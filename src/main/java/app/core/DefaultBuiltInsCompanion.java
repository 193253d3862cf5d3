package app.core;

/** The companion of DefaultBuiltInsImpl, through which its shared instance is reached. */
public final class DefaultBuiltInsCompanion {
    public static final DefaultBuiltInsCompanion INSTANCE = new DefaultBuiltInsCompanion();

    private DefaultBuiltInsCompanion() {
    }
}
