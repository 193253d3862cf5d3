package app.core;

/** A dot-separated qualified name, e.g. kotlin.collections.List; the root name is empty. */
public final class QualifiedName {
    public final String fqName;

    public QualifiedName(String fqName) {
        this.fqName = fqName;
    }

    /** The enclosing name: kotlin.collections for kotlin.collections.List, the root for a one-segment name. */
    public QualifiedName parent() {
        int dot = fqName.lastIndexOf('.');
        return new QualifiedName(dot < 0 ? "" : fqName.substring(0, dot));
    }

    /** The name as given, unchecked. */
    public QualifiedName getUnsafeName() {
        return this;
    }

    /** The last segment: List for kotlin.collections.List. */
    public QualifiedName shortName() {
        return new QualifiedName(fqName.substring(fqName.lastIndexOf('.') + 1));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof QualifiedName && fqName.equals(((QualifiedName) other).fqName);
    }

    @Override
    public int hashCode() {
        return fqName.hashCode();
    }
}
