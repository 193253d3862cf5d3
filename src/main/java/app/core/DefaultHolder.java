package app.core;

/** Holds the root name, the empty qualified name. */
public final class DefaultHolder {
    public static final DefaultValue DEFAULT = new DefaultValue("");

    private DefaultHolder() {
    }
}
