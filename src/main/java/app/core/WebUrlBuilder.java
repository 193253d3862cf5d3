package app.core;

import okhttp3.HttpUrl;

/** Builds a WebUrl from a link resolved against a base (OkHttp's HttpUrl.Builder). */
public final class WebUrlBuilder {
    private final HttpUrl.Builder builder = new HttpUrl.Builder();

    /** The argument is the R8 marker of the builder's no-argument constructor. */
    public WebUrlBuilder(int unused) {
    }

    /** Throws IllegalArgumentException when the link does not make a valid http or https URL. */
    public WebUrlBuilder parse(WebUrl base, String link) {
        builder.parse$okhttp(base.url, link);
        return this;
    }

    public WebUrl build() {
        return new WebUrl(builder.build());
    }
}
