package app.core;

import okio.Path;

/** Makes file system paths from strings. */
public final class PathFactory {
    private PathFactory() {
    }

    public static Path of(String path) {
        return Path.get(path);
    }
}
