package app.core;

/** The companion of BuiltInsLoaderService, through which its implementation is looked up. */
public final class BuiltInsLoaderCompanion {
    public static final BuiltInsLoaderCompanion INSTANCE = new BuiltInsLoaderCompanion();

    private BuiltInsLoaderCompanion() {
    }
}
