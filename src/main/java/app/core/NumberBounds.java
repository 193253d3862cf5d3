package app.core;

import kotlin.ranges.RangesKt;

/** Clamps option values into their allowed range. */
public final class NumberBounds {
    private NumberBounds() {
    }

    public static int coerceIn(int value, int min, int max) {
        return RangesKt.coerceIn(value, min, max);
    }

    /** A fraction between 0 and 1. */
    public static double coerceFraction(double value) {
        return RangesKt.coerceIn(value, 0.0, 1.0);
    }
}
