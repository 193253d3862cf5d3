package app.core;

/** The error code an expo-updates log line carries; code is the name written into the entry. */
public enum LogErrorCode {
    None,
    NoUpdatesAvailable,
    Unknown;

    public final String code = name();
}
