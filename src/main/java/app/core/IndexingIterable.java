package app.core;

import java.util.Iterator;

import kotlin.collections.IndexedValue;

/** Gives the elements of an iterable with their indexes (as Kotlin's withIndex). */
public final class IndexingIterable implements Iterable<IndexedValue> {
    private final Iterable items;

    public IndexingIterable(Iterable items) {
        this.items = items;
    }

    @Override
    public Iterator<IndexedValue> iterator() {
        return new IndexingIterator(items.iterator());
    }
}
