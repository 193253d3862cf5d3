package app.core;

import java.io.File;

/** Told of each directory and file while a directory tree is walked (Fresco's FileTreeVisitor). */
public interface ValueSource {
    void onFileAvailable(File directory);

    void collectCntFile(File file);

    void onFileCleared(File directory);
}
