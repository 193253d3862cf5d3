/*
 * Checks that CompactImmutableMap finds keys through a hash table stored as a byte, short or int
 * array, that a one-entry map needs no table at all, and that SimpleEntry cannot be changed and
 * equals a standard map entry. The first test builds the table itself with HashMixer.smearHash and
 * linear probing. It then runs the same lookups against each array width.
 */
package app.core;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

public class CompactImmutableMapTest {
    @Test
    public void looksUpKeysThroughEachTableWidth() {
        // "c" and "l" share slot 7, so "l" wraps to slot 0 and pushes "i" to 1; "a" and "j" share 5.
        Object[] entries = {"c", 1, "l", 2, "i", 3, "a", 4, "j", 5};
        // The key table as Guava builds it: each key's index at its smeared hash, probing onwards.
        int[] ints = new int[8];
        // -1 marks an empty slot, and probing stops at the first one.
        Arrays.fill(ints, -1);
        for (int i = 0; i < 5; i++) {
            int slot = HashMixer.smearHash(entries[2 * i].hashCode());
            // Masking with 7 keeps the probe inside the 8-slot table, so a step past slot 7 wraps
            // to slot 0.
            while (ints[slot &= 7] != -1) {
                slot++;
            }
            // Each slot holds the key's even index in entries, and the value sits right after it.
            ints[slot] = 2 * i;
        }
        byte[] bytes = new byte[8];
        short[] shorts = new short[8];
        for (int i = 0; i < 8; i++) {
            // The narrowing casts keep -1 as -1 and keep the indices 0 to 8 unchanged, so all
            // three tables hold the same contents.
            bytes[i] = (byte) ints[i];
            shorts[i] = (short) ints[i];
        }
        for (Object table : new Object[] {bytes, shorts, ints}) {
            CompactImmutableMap map = new CompactImmutableMap(table, entries, 5);
            for (int i = 0; i < 5; i++) {
                // Entry i has the value i + 1, so "c" maps to 1 and "j" maps to 5.
                assertEquals(i + 1, map.get(entries[2 * i]));
            }
            assertNull(map.get("z"));
            // A null key finds nothing rather than throwing.
            assertNull(map.get(null));
        }
    }

    @Test
    public void aSingleEntryIsMatchedWithoutATableAndTheEmptyMapHasNothing() {
        // With size 1 the table is null, and the lookup compares against the only key.
        CompactImmutableMap one = new CompactImmutableMap(null, new Object[] {"k", "v"}, 1);
        assertEquals("v", one.get("k"));
        assertNull(one.get("x"));
        assertNull(CompactImmutableMap.EMPTY.get("k"));
        assertEquals(0, CompactImmutableMap.EMPTY.size());
    }

    @Test
    public void anEntryIsFixedAndEqualsAnyEntryWithTheSameKeyAndValue() {
        SimpleEntry entry = new SimpleEntry("k", 1);
        assertThrows(UnsupportedOperationException.class, () -> entry.setValue(2));
        assertTrue(entry.equals(Map.entry("k", 1)));
        assertEquals(Map.entry("k", 1).hashCode(), entry.hashCode());
    }
}
