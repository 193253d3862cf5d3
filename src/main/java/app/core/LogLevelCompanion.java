package app.core;

/** The companion object of LogLevel; its callers only load it. */
public final class LogLevelCompanion {
}
