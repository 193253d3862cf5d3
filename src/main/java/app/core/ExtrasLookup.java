package app.core;

import java.util.Map;

/** Reads an extra of a request or of load options: the value set under the key, else its default. */
public final class ExtrasLookup {
    private ExtrasLookup() {
    }

    public static Object fromRequest(ListSource request, Key key) {
        return valueOf(request.extras, key);
    }

    public static Object fromOptions(ImageOptions options, Key key) {
        return valueOf(options.extras, key);
    }

    private static Object valueOf(Map<Object, Object> extras, Key key) {
        return extras.containsKey(key) ? extras.get(key) : key.defaultValue;
    }

    /** An extra's key, compared by identity, with the value used when none is set. */
    public static final class Key {
        public final Object defaultValue;

        public Key(Object defaultValue) {
            this.defaultValue = defaultValue;
        }
    }
}
