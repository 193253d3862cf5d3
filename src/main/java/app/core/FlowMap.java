package app.core;

import java.util.LinkedHashMap;

/** A map of flows by key, in insertion or (with accessOrder) access order; kind tells the maps apart. */
public class FlowMap<V> extends LinkedHashMap<String, V> {
    public final int kind;

    public FlowMap(int initialCapacity, float loadFactor, boolean accessOrder, int kind) {
        super(initialCapacity, loadFactor, accessOrder);
        this.kind = kind;
    }
}
