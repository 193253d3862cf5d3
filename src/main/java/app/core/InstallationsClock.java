package app.core;

/** The wall clock that request limits are measured against (System.currentTimeMillis). */
public final class InstallationsClock {
    public static InstallationsClock sharedInstance;
}
