package app.core;

/** Bounds checks of okio (checkOffsetAndCount). */
public final class RangeChecks {
    private RangeChecks() {
    }

    /** Throws ArrayIndexOutOfBoundsException unless [offset, offset + byteCount) lies within [0, size). */
    public static void checkOffsetAndCount(long size, long offset, long byteCount) {
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + byteCount);
        }
    }
}
