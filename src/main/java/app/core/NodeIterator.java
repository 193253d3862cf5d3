package app.core;

import java.util.Iterator;

/** Walks delegate and numbers its elements from 0. */
public final class NodeIterator implements Iterator<NodeEntry> {
    public final Iterator delegate;
    private int index;

    public NodeIterator(Iterator delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean hasNext() {
        return delegate.hasNext();
    }

    @Override
    public NodeEntry next() {
        return new NodeEntry(index++, delegate.next());
    }
}
