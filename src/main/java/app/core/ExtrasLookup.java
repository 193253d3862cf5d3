package app.core;

import java.util.Map;

/** Reads an extra of a request or of load options: the value set under the key, else its default. */
public final class ExtrasLookup {
    private ExtrasLookup() {
    }

    public static Object fromRequest(RequestSpec request, OptionKey key) {
        return valueOf(request.extras.entries, key);
    }

    public static Object fromOptions(ImageRequest options, OptionKey key) {
        return valueOf(options.extras.entries, key);
    }

    private static Object valueOf(Map<Object, Object> extras, OptionKey key) {
        return extras.containsKey(key) ? extras.get(key) : key.defaultValue;
    }
}
