package app.core;

import java.util.concurrent.ConcurrentHashMap;

/** A session's open resources and which one is active (-1 for none). */
public final class SessionCacheEntry {
    public final ConcurrentHashMap<Object, Resource> resources = new ConcurrentHashMap<>();
    public int activeIndex = -1;
}
