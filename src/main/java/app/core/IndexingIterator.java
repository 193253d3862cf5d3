/*
 * Wraps an iterator and pairs each element with a running count, so the first element gets index
 * 0.
 */
package app.core;

import java.util.Iterator;

import kotlin.collections.IndexedValue;

/** Walks delegate and numbers its elements from 0. */
public final class IndexingIterator implements Iterator<IndexedValue> {
    public final Iterator delegate;
    private int index;

    public IndexingIterator(Iterator delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean hasNext() {
        return delegate.hasNext();
    }

    @Override
    public IndexedValue next() {
        // index++ hands out the current index, then moves the count on by one.
        return new IndexedValue(index++, delegate.next());
    }
}
