package app.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Collects headers for a HeaderSet; once sealed, adding more copies the entries so a built set stays as it was. */
public final class HeaderSetBuilder {
    public Map<String, List<String>> entries = new LinkedHashMap<>();
    public boolean sealed;

    public HeaderSetBuilder add(String name, String value) {
        if (sealed) {
            Map<String, List<String>> copy = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> entry : entries.entrySet()) {
                copy.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            }
            entries = copy;
            sealed = false;
        }
        entries.computeIfAbsent(name, key -> new ArrayList<>()).add(value);
        return this;
    }
}
