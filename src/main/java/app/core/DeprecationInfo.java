package app.core;

import kotlin.reflect.KProperty;

/** The mapping of Java's @Deprecated; it holds no delegated properties. */
public final class DeprecationInfo {
    public static final KProperty[] delegatedProperties = new KProperty[0];

    private DeprecationInfo() {
    }
}
