package app.core;

import java.util.Iterator;

/** Gives the elements of an iterable with their indexes (as Kotlin's withIndex). */
public final class NodeIterable implements Iterable<NodeEntry> {
    private final Iterable items;

    public NodeIterable(Iterable items) {
        this.items = items;
    }

    @Override
    public Iterator<NodeEntry> iterator() {
        return new NodeIterator(items.iterator());
    }
}
