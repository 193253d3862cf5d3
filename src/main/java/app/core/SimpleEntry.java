/*
 * Immutable key-value entry: the getters return the constructor's values, and setValue always
 * throws UnsupportedOperationException.
 */
package app.core;

import java.io.Serializable;

public final class SimpleEntry extends EntryBase implements Serializable {
    public final Object key;
    public final Object value;

    public SimpleEntry(Object key, Object value) {
        super(0);
        this.key = key;
        this.value = value;
    }

    @Override
    public final Object getKey() {
        return key;
    }

    @Override
    public final Object getValue() {
        return value;
    }

    @Override
    public final Object setValue(Object obj) {
        throw new UnsupportedOperationException();
    }
}
