package app.core;

import dalvik.system.DelegateLastClassLoader;

/** Delegate-last class loaders for module code (API 29 and up), which load a module's own classes first. */
public final class LoaderFactory {
    private LoaderFactory() {
    }

    /** Makes sure the platform has the delegate-last loader before one is made. */
    public static void prepare() throws ClassNotFoundException {
        Class.forName("dalvik.system.DelegateLastClassLoader");
    }

    public static ClassLoader createDelegateLast(ClassLoader parent, String path) {
        return new DelegateLastClassLoader(path, parent);
    }
}
