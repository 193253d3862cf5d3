package app.core;

import android.util.Log;

/** Level of an expo-updates log line: its label in the entry and its OS log priority. */
public enum LogLevel {
    Timer("timer", Log.DEBUG),
    Debug("debug", Log.DEBUG),
    Info("info", Log.INFO),
    Warn("warn", Log.WARN),
    Error("error", Log.ERROR);

    public static final LogLevelCompanion companion = new LogLevelCompanion();

    public final String label;
    public final int priority;

    LogLevel(String label, int priority) {
        this.label = label;
        this.priority = priority;
    }
}
