/*
 * Holds the fields of one HTTP cookie and writes them back as a Set-Cookie header value. Every
 * field is final and set only by the constructor. toHeaderString appends name=value, then the
 * expiry, domain, path and flags, in that order.
 */
package app.core;

import java.util.Date;

import okhttp3.internal.http.DatesKt;

/** An HTTP cookie (OkHttp's Cookie). */
public final class CookieEntry {
    public final String name;
    public final String value;
    public final long expiresAt;
    public final String domain;
    public final String path;
    public final boolean secure;
    public final boolean httpOnly;
    public final boolean persistent;
    public final boolean hostOnly;

    public CookieEntry(String name, String value, long expiresAt, String domain, String path, boolean secure,
            boolean httpOnly, boolean persistent, boolean hostOnly) {
        this.name = name;
        this.value = value;
        this.expiresAt = expiresAt;
        this.domain = domain;
        this.path = path;
        this.secure = secure;
        this.httpOnly = httpOnly;
        this.persistent = persistent;
        this.hostOnly = hostOnly;
    }

    /**
     * The cookie as a Set-Cookie value, e.g. "a=1; domain=.example.com; path=/". The obsolete RFC 2965
     * form puts a dot before the domain.
     */
    public String toHeaderString(boolean forObsoleteRfc2965) {
        StringBuilder builder = new StringBuilder();
        builder.append(name).append('=').append(value);
        if (persistent) {
            // An expiry of Long.MIN_VALUE is written as max-age=0 instead of a date, so a
            // persistent cookie with that value is sent as already expired.
            if (expiresAt == Long.MIN_VALUE) {
                builder.append("; max-age=0");
            } else {
                // Any other expiry is formatted as an HTTP date by OkHttp's
                // DatesKt.toHttpDateString.
                builder.append("; expires=").append(DatesKt.toHttpDateString(new Date(expiresAt)));
            }
        }
        // A host-only cookie leaves out the domain attribute.
        if (!hostOnly) {
            builder.append("; domain=");
            if (forObsoleteRfc2965) {
                builder.append('.');
            }
            builder.append(domain);
        }
        // The path is always written. For example, a host-only session cookie comes out as "a=1;
        // path=/".
        builder.append("; path=").append(path);
        if (secure) {
            builder.append("; secure");
        }
        if (httpOnly) {
            builder.append("; httponly");
        }
        return builder.toString();
    }
}
