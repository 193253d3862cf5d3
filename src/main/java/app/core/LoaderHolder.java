package app.core;

/** The module class loader already installed, if any. */
public final class LoaderHolder {
    private LoaderHolder() {
    }

    public static ClassLoader current() {
        return DynamiteLoader.moduleClassLoader;
    }
}
