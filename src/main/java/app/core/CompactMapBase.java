package app.core;

/** Base of the immutable maps (Guava's ImmutableMap): lookup by key and size. */
public abstract class CompactMapBase {
    public abstract Object get(Object key);

    public abstract int size();
}
