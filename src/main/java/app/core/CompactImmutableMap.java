/*
 * Read-only map stored as one flat array in which each key is followed by its value, plus an index
 * table for lookups. get handles a single entry by direct comparison and larger maps by probing
 * the table, whose element type is byte, short or int. size only reports the stored entry count.
 * The empty instance has no table and a count of zero, so every lookup on it misses.
 */
package app.core;

import java.util.Objects;

public final class CompactImmutableMap extends CompactMapBase {
    public static final CompactImmutableMap EMPTY = new CompactImmutableMap(null, new Object[0], 0);
    /**
     * get reads a key at the position the table gives and its value at that position XOR 1, so a
     * key at 4 has its value at 5.
     */
    public final transient Object[] entries;
    /**
     * Null for the empty map; otherwise a byte[], short[] or int[] whose length minus one serves
     * as the probe mask, each slot holding an entries position or an all-ones empty marker.
     */
    public final transient Object keyTable;
    public final transient int entryCount;

    public CompactImmutableMap(Object keyTable, Object[] entries, int entryCount) {
        this.keyTable = keyTable;
        this.entries = entries;
        this.entryCount = entryCount;
    }

    @Override // java.util.Map
    public final Object get(Object key) {
        Object value = null;
        // A null key is never looked up and yields null.
        if (key != null) {
            Object[] entries = this.entries;
            int count = this.entryCount;
            // One entry needs no table: the key at position 0 is compared directly and its value
            // is read from position 1.
            if (count == 1) {
                Object firstKey = entries[0];
                Objects.requireNonNull(firstKey);
                if (firstKey.equals(key)) {
                    Object firstValue = entries[1];
                    Objects.requireNonNull(firstValue);
                    value = firstValue;
                }
            } else {
                Object table = this.keyTable;
                if (table != null) {
                    // Open-addressed hash table whose slot width depends on the map size.
                    if (table instanceof byte[]) {
                        byte[] byteTable = (byte[]) table;
                        int mask = byteTable.length - 1;
                        int hash = HashMixer.smearHash(key.hashCode());
                        while (true) {
                            // Linear probing: each miss moves to the next slot, wrapping through
                            // the mask; with mask 7 and hash 13 the probe visits slots 5, 6, 7, 0.
                            // The loop ends only at a match or an empty marker, so the table must
                            // keep at least one empty slot.
                            int slot = hash & mask;
                            // Masking with 255 reads the byte unsigned, so positions up to 254 fit
                            // and 255 marks an empty slot.
                            int index = byteTable[slot] & 255;
                            if (index == 255) {
                                break;
                            }
                            if (key.equals(entries[index])) {
                                value = entries[index ^ 1];
                                break;
                            }
                            hash = slot + 1;
                        }
                    } else if (table instanceof short[]) {
                        short[] shortTable = (short[]) table;
                        int mask = shortTable.length - 1;
                        int hash = HashMixer.smearHash(key.hashCode());
                        while (true) {
                            int slot = hash & mask;
                            // Same probe over unsigned 16-bit slots, where 65535 is the empty
                            // marker.
                            int index = shortTable[slot] & 65535;
                            if (index == 65535) {
                                break;
                            }
                            if (key.equals(entries[index])) {
                                value = entries[index ^ 1];
                                break;
                            }
                            hash = slot + 1;
                        }
                    } else {
                        int[] intTable = (int[]) table;
                        int mask = intTable.length - 1;
                        int hash = HashMixer.smearHash(key.hashCode());
                        while (true) {
                            int slot = hash & mask;
                            // Int slots store positions directly, and -1 marks an empty slot.
                            int index = intTable[slot];
                            if (index == -1) {
                                break;
                            }
                            if (key.equals(entries[index])) {
                                value = entries[index ^ 1];
                                break;
                            }
                            hash = slot + 1;
                        }
                    }
                }
            }
            if (value == null) {
                return null;
            }
            return value;
        }
        return null;
    }

    @Override // java.util.Map
    public final int size() {
        return this.entryCount;
    }
}
