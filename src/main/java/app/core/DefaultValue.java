package app.core;

/** A fully qualified name, such as "kotlin.Deprecated" (kotlin-reflect's FqName). */
public final class DefaultValue {
    public final String fqName;

    public DefaultValue(String fqName) {
        this.fqName = fqName;
    }

    /** The enclosing name: kotlin.collections for kotlin.collections.List, the root for a one-segment name. */
    public DefaultValue parent() {
        int dot = fqName.lastIndexOf('.');
        return new DefaultValue(dot < 0 ? "" : fqName.substring(0, dot));
    }

    /** The name as given, unchecked. */
    public DefaultValue getUnsafeName() {
        return this;
    }

    /** The last segment: List for kotlin.collections.List. */
    public DefaultValue shortName() {
        return new DefaultValue(fqName.substring(fqName.lastIndexOf('.') + 1));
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
