package app.core;

/** Names of built-in classes (kotlin-reflect's StandardNames.FqNames). */
public final class BuiltInNames {
    public static final DefaultValue kClass = new DefaultValue("kotlin.reflect.KClass");

    private BuiltInNames() {
    }
}
