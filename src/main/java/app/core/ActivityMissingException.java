package app.core;

/** The activity gives no package manager to look browsers up with (expo-web-browser's PackageManagerNotFoundException). */
public final class ActivityMissingException extends Exception {
    public ActivityMissingException() {
        super("Package manager not found");
    }
}
