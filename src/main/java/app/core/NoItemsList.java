/*
 * A single shared, immutable empty list whose size is 0; AbstractList builds iteration, equality
 * and hashing from get and size.
 */
package app.core;

import java.util.AbstractList;
import java.util.RandomAccess;

/** The shared empty list (as Kotlin's EmptyList). */
public final class NoItemsList extends AbstractList<Object> implements RandomAccess {
    public static final NoItemsList INSTANCE = new NoItemsList();

    private NoItemsList() {
    }

    @Override
    public Object get(int index) {
        // Every index is out of range, 0 included.
        throw new IndexOutOfBoundsException("Empty list doesn't contain element at index " + index + ".");
    }

    @Override
    public int size() {
        return 0;
    }
}
