/*
 * Pair of long bounds; both constructors store only min and max, and the first constructor's value
 * and the second's marker are not kept.
 */
package app.core;

public final class LongRange {
    public final long rangeStart;
    public final long rangeEnd;

    public LongRange(long value, long min, long max) {
        this.rangeStart = min;
        this.rangeEnd = max;
    }

    public LongRange(long min, long max, int marker) {
        this.rangeStart = min;
        this.rangeEnd = max;
    }
}
