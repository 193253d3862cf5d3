package app.core;

/** The initial capacity of a hash map meant to hold a given number of entries (as Kotlin's mapCapacity). */
public final class MapSizes {
    private MapSizes() {
    }

    public static int mapCapacity(int expectedSize) {
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        return expectedSize < (1 << 30) ? (int) (expectedSize / 0.75F + 1.0F) : Integer.MAX_VALUE;
    }
}
