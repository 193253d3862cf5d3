package app.core;

/** An element with its index (as Kotlin's IndexedValue): config is the element, priority its index. */
public final class NodeEntry {
    public final int priority;
    public final Object config;

    public NodeEntry(int priority, Object config) {
        this.priority = priority;
        this.config = config;
    }
}
