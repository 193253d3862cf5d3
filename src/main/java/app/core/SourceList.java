package app.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

/**
 * A string list that holds each element as a String or as raw UTF-8 bytes, decoded on first read
 * (protobuf-lite's LazyStringArrayList). Elements are added, not replaced or removed; once made
 * immutable, adding throws.
 */
public final class SourceList extends AbstractList implements StringList, RandomAccess {
    public final List items;
    private boolean isMutable = true;

    public SourceList(int initialCapacity) {
        this.items = new ArrayList(initialCapacity);
    }

    /** The element as a String; bytes are decoded once and the String kept in their place. */
    @Override
    public Object get(int index) {
        Object item = items.get(index);
        if (item instanceof String) {
            return item;
        }
        String text = ((MessageStorage) item).toStringUtf8();
        items.set(index, text);
        return text;
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public void add(int index, Object element) {
        ensureIsMutable();
        items.add(index, element);
        modCount++;
    }

    @Override
    public void addBytes(MessageStorage bytes) {
        ensureIsMutable();
        items.add(bytes);
        modCount++;
    }

    @Override
    public Object getRaw(int index) {
        return items.get(index);
    }

    @Override
    public List getUnderlyingElements() {
        return Collections.unmodifiableList(items);
    }

    @Override
    public StringList getUnmodifiableView() {
        return isMutable ? new UnmodifiableStringList(this) : this;
    }

    public boolean isModifiable() {
        return isMutable;
    }

    public void makeImmutable() {
        isMutable = false;
    }

    /** A mutable copy with room for capacity elements. */
    public SourceList mutableCopyWithCapacity(int capacity) {
        if (capacity < size()) {
            throw new IllegalArgumentException();
        }
        SourceList copy = new SourceList(capacity);
        copy.items.addAll(items);
        return copy;
    }

    private void ensureIsMutable() {
        if (!isMutable) {
            throw new UnsupportedOperationException();
        }
    }
}
