package app.core;

/** One destination of the expo-updates log (expo-modules-core's LogHandler). */
public interface LogHandler {
    void log(LogLevel level, String message, Throwable cause);
}
