package app.core;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The headers an image request sends; a name with several values sends them joined by commas. */
public final class HeaderSet {
    private final Map<String, List<String>> entries;

    public HeaderSet(Map<String, List<String>> entries) {
        this.entries = Collections.unmodifiableMap(entries);
    }

    public Map<String, String> getHeaders() {
        Map<String, String> headers = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> entry : entries.entrySet()) {
            headers.put(entry.getKey(), String.join(",", entry.getValue()));
        }
        return headers;
    }
}
