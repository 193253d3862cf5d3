package app.core;

/** Checks of built-in classes by name (kotlin-reflect's KotlinBuiltIns.classFqNameEquals). */
public final class BuiltInChecks {
    /** The package of the built-ins, "kotlin". */
    public static final SimpleName ROOT_NAME = NameUtils.escape("kotlin");

    private BuiltInChecks() {
    }

    public static boolean isClassNamed(ClassDescriptor descriptor, DefaultValue fqName) {
        return fqName.equals(descriptor.fqName);
    }
}
