package app.core;

import java.io.IOException;
import java.io.InputStream;

/** Takes the outcome of a network fetch (Fresco's NetworkFetcher.Callback); a length of -1 is unknown. */
public interface FetchCallback {
    void onResponse(int contentLength, InputStream response) throws IOException;

    void onFailure(Throwable failure);
}
