package app.core;

import java.util.Map;
import java.util.Objects;

/**
 * Base of the map entries (Guava's AbstractMapEntry): an entry equals any Map.Entry with an equal
 * key and value, and hashes as Map.Entry requires.
 */
public abstract class EntryBase implements Map.Entry {
    /** kind tells apart the entry classes that share this base; no behaviour here depends on it. */
    public EntryBase(int kind) {
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) other;
        return Objects.equals(getKey(), entry.getKey()) && Objects.equals(getValue(), entry.getValue());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getKey()) ^ Objects.hashCode(getValue());
    }
}
