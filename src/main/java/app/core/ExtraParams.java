package app.core;

import java.util.LinkedHashMap;

/** Extra parameters kept as text, in the order they were put (expo-updates' string map). */
public final class ExtraParams extends LinkedHashMap<String, String> {
    public ExtraParams build() {
        return this;
    }
}
