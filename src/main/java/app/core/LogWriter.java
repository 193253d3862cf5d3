package app.core;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** Writes log lines to the OS log under a category, or appends them to a file, one a line. */
public final class LogWriter implements LogHandler {
    public final String category;
    public final File file;

    public LogWriter(String category) {
        this.category = category;
        this.file = null;
    }

    public LogWriter(File file) {
        this.category = null;
        this.file = file;
    }

    @Override
    public void log(LogLevel level, String message, Throwable cause) {
        if (file == null) {
            Log.println(level.priority, category, cause == null ? message : message + '\n' + Log.getStackTraceString(cause));
            return;
        }
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(message + '\n');
        } catch (IOException e) {
            // A line that cannot be written is dropped; logging never fails its caller.
        }
    }
}
