package app.core;

import java.util.ArrayList;
import java.util.Collections;

/** Collects call arguments, single values and spread arrays, in order (Kotlin's SpreadBuilder). */
public final class ArgsBuilder {
    public final ArrayList items;

    public ArgsBuilder(int size) {
        this.items = new ArrayList(size);
    }

    public void add(Object item) {
        items.add(item);
    }

    public void addAll(Object[] values) {
        items.ensureCapacity(items.size() + values.length);
        Collections.addAll(items, values);
    }
}
