package app.core;

/**
 * A URL: its full text and its scheme.
 */
public final class Url {
    public final String value;
    public final String scheme;

    public Url(String value) {
        this.value = value;
        int colon = value.indexOf(':');
        this.scheme = colon < 0 ? null : value.substring(0, colon);
    }
}
