package app.core;

import java.net.URI;

import okhttp3.HttpUrl;

/** An http or https URL (OkHttp's HttpUrl, which does the parsing): its host and its java.net form. */
public final class WebUrl {
    public final HttpUrl url;
    public final String host;

    public WebUrl(HttpUrl url) {
        this.url = url;
        this.host = url.host();
    }

    public URI toUri() {
        return url.uri();
    }

    @Override
    public String toString() {
        return url.toString();
    }
}
