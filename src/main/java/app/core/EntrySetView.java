/*
 * A set view whose iteration and size come straight from the wrapped entry set, so it shows that
 * set's order and any later changes; AbstractSet supplies the remaining set methods.
 */
package app.core;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/** The entries of an extension set, in field-number order. */
public final class EntrySetView extends AbstractSet<Map.Entry<ExtensionField, Object>> {
    private final Set<Map.Entry<ExtensionField, Object>> entries;

    public EntrySetView(Set<Map.Entry<ExtensionField, Object>> entries) {
        this.entries = entries;
    }

    @Override
    public Iterator<Map.Entry<ExtensionField, Object>> iterator() {
        return entries.iterator();
    }

    @Override
    public int size() {
        return entries.size();
    }
}
