/*
 * Renders a map entry as its key and value joined by '=', so key a with value 1 becomes a=1.
 */
package app.core;

import java.util.Map;

import kotlin.jvm.functions.Function1;

/** Formats a map entry as key=value. */
public final class EntryFormatter implements Function1<Map.Entry<?, ?>, String> {
    public final int kind;

    public EntryFormatter(int kind) {
        this.kind = kind;
    }

    @Override
    public String invoke(Map.Entry<?, ?> entry) {
        // A null key or value prints as null.
        return entry.getKey() + "=" + entry.getValue();
    }
}
