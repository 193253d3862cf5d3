package app.core;

/** A class's id: its package, its name relative to the package (Outer.Inner), and whether it is local. */
public final class ClassKey {
    public final QualifiedName packageFqName;
    public final QualifiedName relativeClassName;
    public final boolean isLocal;

    public ClassKey(QualifiedName packageFqName, QualifiedName relativeClassName, boolean isLocal) {
        this.packageFqName = packageFqName;
        this.relativeClassName = relativeClassName;
        this.isLocal = isLocal;
    }

    public ClassKey(QualifiedName packageFqName, QualifiedName topLevelName) {
        this(packageFqName, topLevelName, false);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ClassKey)) {
            return false;
        }
        ClassKey key = (ClassKey) other;
        return packageFqName.equals(key.packageFqName) && relativeClassName.equals(key.relativeClassName)
                && isLocal == key.isLocal;
    }

    @Override
    public int hashCode() {
        return (packageFqName.hashCode() * 31 + relativeClassName.hashCode()) * 31 + (isLocal ? 1 : 0);
    }
}
