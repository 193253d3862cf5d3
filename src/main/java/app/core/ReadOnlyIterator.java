/*
 * Forwards hasNext and next to an iterator that is set after construction, and refuses remove.
 */
package app.core;

import java.util.Iterator;

/** A read-only iterator over delegate: remove throws. Kind 1 serves UnmodifiableStringList. */
public final class ReadOnlyIterator implements Iterator {
    public final int kind;
    /**
     * This starts as null and must be assigned before hasNext or next is called.
     */
    public Iterator delegate;

    public ReadOnlyIterator(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean hasNext() {
        return delegate.hasNext();
    }

    @Override
    public Object next() {
        return delegate.next();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
