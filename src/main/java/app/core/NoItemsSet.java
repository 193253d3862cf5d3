/*
 * A single shared empty set: its iterator yields nothing and its size is 0, so AbstractSet answers
 * contains, equals and hashCode as for any empty set.
 */
package app.core;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;

/** The shared empty set (as Kotlin's EmptySet). */
public final class NoItemsSet extends AbstractSet<Object> {
    public static final NoItemsSet INSTANCE = new NoItemsSet();

    private NoItemsSet() {
    }

    @Override
    public Iterator<Object> iterator() {
        return Collections.emptyIterator();
    }

    @Override
    public int size() {
        return 0;
    }
}
