// Stand-in for expo-image's SourceMap record: one source of an image, its uri and the headers to load it with.
package expo.modules.image.records;

import java.util.Map;

public class SourceMap {
    public String uri;
    public Map<String, String> headers;

    public String getUri() {
        return uri;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
