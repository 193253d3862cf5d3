package app.core;

import java.net.MalformedURLException;
import java.net.URL;

/** The URL of an image with the headers to fetch it with; the URL text is its cache key. */
public final class ImageUrl {
    public final String url;
    public final HeaderSet headers;

    public ImageUrl(String url) {
        this(url, HeaderDefaults.DEFAULT);
    }

    public ImageUrl(String url, HeaderSet headers) {
        this.url = url;
        this.headers = headers;
    }

    public URL toURL() throws MalformedURLException {
        return new URL(url);
    }

    @Override
    public String toString() {
        return url;
    }
}
