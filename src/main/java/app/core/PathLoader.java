package app.core;

import dalvik.system.PathClassLoader;

/** A module's class loader before API 29: its path, with parent as the parent loader. */
public final class PathLoader extends PathClassLoader {
    public PathLoader(String path, ClassLoader parent) {
        super(path, parent);
    }
}
