package app.core;

import java.util.List;

/** A bucket of a grouped linked map: the values of one key, linked in a ring (a new node links to itself). */
public final class KeyedNode {
    public final Object key;
    public List<Object> values;
    public KeyedNode prev;
    public KeyedNode next;

    public KeyedNode(Object key) {
        this.key = key;
        this.prev = this;
        this.next = this;
    }
}
