package app.core;

import java.util.LinkedHashMap;

/** Open sessions by key; guarded by the map itself. */
public final class SessionRegistry {
    public static final LinkedHashMap<Object, TimedEntry> sessions = new LinkedHashMap<>();

    private SessionRegistry() {
    }
}
