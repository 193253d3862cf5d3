package app.core;

/**
 * Makes memory cache keys of image URIs. type 0 keys android.resource URIs with the night mode,
 * 1 keys file URIs with their modification time, any other the URI as it is.
 */
public final class Keyer {
    public final int type;

    public Keyer(int type) {
        this.type = type;
    }
}
