/*
 * Stores up to ten settings by id, with bit id of flags marking which ones were set; merge copies
 * only the other instance's set values over this one's.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

public final class Http2Settings {
    public int flags;
    public final int[] values = new int[10];

    public final void set(int id, int value) {
        // Ids outside 0 to 9 are ignored.
        if (id < 0 || id >= this.values.length) {
            return;
        }
        this.flags = (1 << id) | this.flags;
        this.values[id] = value;
    }

    public final int getInitialWindowSize() {
        // 0x80 is the flag bit for id 7; while that id is unset the result is 65535.
        if ((this.flags & 0x80) != 0) {
            return this.values[7];
        }
        return 65535;
    }

    public final void merge(Http2Settings other) {
        Intrinsics.checkNotNullParameter(other, "other");
        for (int i = 0; i < 10; i++) {
            boolean isSet = true;
            if ((other.flags & (1 << i)) == 0) {
                isSet = false;
            }
            if (isSet) {
                set(i, other.values[i]);
            }
        }
    }
}
