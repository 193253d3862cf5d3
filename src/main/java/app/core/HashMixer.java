package app.core;

/** Hash spreading for the open-addressed tables (Guava's Hashing). */
public final class HashMixer {
    private HashMixer() {
    }

    /** Mixes the bits of a hash code (a Murmur3 round), so that close codes land in distant slots. */
    public static int smearHash(int hashCode) {
        return 0x1b873593 * Integer.rotateLeft(hashCode * 0xcc9e2d51, 15);
    }
}
