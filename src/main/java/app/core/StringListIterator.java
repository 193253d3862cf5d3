/*
 * A list iterator that passes every read and position call to delegate and refuses each change, so
 * nothing iterating through it can edit the list underneath.
 */
package app.core;

import java.util.ListIterator;

/** A read-only list iterator over delegate: remove, set and add throw. Kind 1 serves UnmodifiableStringList. */
public final class StringListIterator implements ListIterator {
    public final int kind;
    /**
     * The constructor does not set delegate; it must be assigned before any call, or each
     * forwarding method throws NullPointerException.
     */
    public ListIterator delegate;

    public StringListIterator(int kind) {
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
    public boolean hasPrevious() {
        return delegate.hasPrevious();
    }

    @Override
    public Object previous() {
        return delegate.previous();
    }

    @Override
    public int nextIndex() {
        return delegate.nextIndex();
    }

    @Override
    public int previousIndex() {
        return delegate.previousIndex();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void set(Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void add(Object element) {
        throw new UnsupportedOperationException();
    }
}
