package app.core;

import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

/** Int ranges the profile builder calls under this name (Kotlin's RangesKt.until). */
public final class IntRanges {
    private IntRanges() {
    }

    public static IntRange until(int from, int to) {
        return RangesKt.until(from, to);
    }
}
