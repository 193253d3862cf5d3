package app.core;

/** A fully qualified name, such as "kotlin.Deprecated" (kotlin-reflect's FqName). */
public final class DefaultValue {
    public final String fqName;

    public DefaultValue(String fqName) {
        this.fqName = fqName;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DefaultValue && fqName.equals(((DefaultValue) other).fqName);
    }

    @Override
    public int hashCode() {
        return fqName.hashCode();
    }

    @Override
    public String toString() {
        return fqName;
    }
}
