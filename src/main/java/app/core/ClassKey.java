package app.core;

/** A class named by its package and its name relative to the package (kotlin-reflect's ClassId). */
public final class ClassKey {
    public final DefaultValue packageFqName;
    public final DefaultValue relativeClassName;
    public final boolean isLocal;

    public ClassKey(DefaultValue packageFqName, DefaultValue relativeClassName, boolean isLocal) {
        this.packageFqName = packageFqName;
        this.relativeClassName = relativeClassName;
        this.isLocal = isLocal;
    }

    public ClassKey(DefaultValue packageFqName, DefaultValue topLevelName) {
        this(packageFqName, topLevelName, false);
    }

    /** Slash-separated package, then the relative name: "kotlin/collections/Map.Entry". */
    public String asString() {
        String packageName = packageFqName.fqName;
        if (packageName.isEmpty()) {
            return relativeClassName.fqName;
        }
        return packageName.replace('.', '/') + "/" + relativeClassName.fqName;
    }

    /** The dotted name of the class: "kotlin.collections.Map.Entry". */
    public DefaultValue asSingleFqName() {
        String packageName = packageFqName.fqName;
        return new DefaultValue(packageName.isEmpty() ? relativeClassName.fqName : packageName + "." + relativeClassName.fqName);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ClassKey)) {
            return false;
        }
        ClassKey key = (ClassKey) other;
        return packageFqName.equals(key.packageFqName) && relativeClassName.equals(key.relativeClassName) && isLocal == key.isLocal;
    }

    @Override
    public int hashCode() {
        return (packageFqName.hashCode() * 31 + relativeClassName.hashCode()) * 31 + Boolean.hashCode(isLocal);
    }

    /** As asString, with a leading "/" for a class in the root package. */
    @Override
    public String toString() {
        return packageFqName.fqName.isEmpty() ? "/" + asString() : asString();
    }
}
