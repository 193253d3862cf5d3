package app.core;

/** The state of a stored update (expo-updates' UpdateStatus); the database keeps it as a number. */
public enum UpdateStatus {
    READY,
    PENDING,
    EMBEDDED,
    DEVELOPMENT
}
