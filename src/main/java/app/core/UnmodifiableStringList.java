/*
 * Read-only list view over a SourceList: reads, size and iteration go to the source, while
 * addBytes always throws. Iterators are wrapped in ReadOnlyIterator and StringListIterator, each
 * given the source's own iterator as its delegate. getUnmodifiableView returns this instance,
 * since it is already the read-only view.
 */
package app.core;

import java.util.AbstractList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public final class UnmodifiableStringList extends AbstractList implements StringList, RandomAccess {
    public final SourceList source;

    public UnmodifiableStringList(SourceList sourceList) {
        this.source = sourceList;
    }

    @Override
    public final List getUnderlyingElements() {
        // Wraps the source's items in Collections.unmodifiableList, so callers see later changes
        // to the source but cannot modify it through this list.
        return Collections.unmodifiableList(this.source.items);
    }

    @Override
    public final StringList getUnmodifiableView() {
        return this;
    }

    @Override
    public final void addBytes(MessageStorage bytes) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object get(int i) {
        return this.source.get(i);
    }

    @Override
    public final Iterator iterator() {
        ReadOnlyIterator iterator = new ReadOnlyIterator(1);
        iterator.delegate = this.source.iterator();
        return iterator;
    }

    @Override
    public final ListIterator listIterator(int index) {
        StringListIterator stringListIterator = new StringListIterator(1);
        stringListIterator.delegate = this.source.listIterator(index);
        return stringListIterator;
    }

    @Override
    public final Object getRaw(int index) {
        // Reads the items list directly, bypassing the source's own get, which the get method
        // above uses.
        return this.source.items.get(index);
    }

    @Override
    public final int size() {
        return this.source.size();
    }
}
