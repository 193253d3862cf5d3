package app.core;

import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the HTTP connections of image fetches (Fresco's HttpUrlConnectionNetworkFetcher), following redirects
 * itself up to the number it is given; clock times each response.
 */
public final class HttpConnector {
    /** A clock that only goes forward, in milliseconds. */
    public interface Clock {
        long now();
    }

    public final Clock clock;
    private final int timeoutMs;

    public HttpConnector(Clock clock, int timeoutMs) {
        this.clock = clock;
        this.timeoutMs = timeoutMs;
    }

    /** The connection of a 2xx answer; any other answer, or one redirect too many, throws. */
    public HttpURLConnection openConnectionTo(Uri uri, int maxRedirects) throws IOException {
        URL url = new URL(uri.toString());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        int code = connection.getResponseCode();
        if (code >= 200 && code < 300) {
            return connection;
        }
        String location = connection.getHeaderField("Location");
        connection.disconnect();
        boolean redirect = code == 301 || code == 302 || code == 303 || code == 307 || code == 308;
        if (redirect && location != null && maxRedirects > 0) {
            return openConnectionTo(Uri.parse(new URL(url, location).toString()), maxRedirects - 1);
        }
        throw new IOException("Image URL " + uri + " returned HTTP code " + code);
    }
}
