package app.core;

import java.io.File;
import java.util.Map;

/** The updates configuration an asset download uses: where assets are kept and the headers every request sends. */
public final class MediaAppInfo {
    public final File directory;
    public final Map<String, String> requestHeaders;

    public MediaAppInfo(File directory, Map<String, String> requestHeaders) {
        this.directory = directory;
        this.requestHeaders = requestHeaders;
    }
}
