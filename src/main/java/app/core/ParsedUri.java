package app.core;

import android.net.Uri;

/** An image URI as written (value), with its scheme and path; a bare path has no scheme. */
public final class ParsedUri {
    public final String value;
    public final String scheme;
    public final String path;

    public ParsedUri(String value) {
        Uri uri = Uri.parse(value);
        this.value = value;
        this.scheme = uri.getScheme();
        this.path = uri.getPath();
    }

    @Override
    public String toString() {
        return value;
    }
}
