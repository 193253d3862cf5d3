package app.core;

/** The expo-updates package among an activity's packages; its handler holds the app's loading back. */
public final class UpdatesPackage {
}
