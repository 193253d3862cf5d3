package app.core;

import java.util.List;

/** The expo-updates logger: each line goes to every handler it was built with. */
public final class UpdatesLogger {
    public final List<LogHandler> handlers;

    public UpdatesLogger(List handlers) {
        this.handlers = handlers;
    }

    public void log(LogLevel level, String message, Throwable cause) {
        for (LogHandler handler : handlers) {
            handler.log(level, message, cause);
        }
    }

    public static void warn(UpdatesLogger logger, String message) {
        logger.log(LogLevel.Warn, message, null);
    }

    public void error(String message, Throwable cause) {
        log(LogLevel.Error, message, cause);
    }
}
