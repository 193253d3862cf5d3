package app.core;

import java.util.Date;

/** A session and when it was last used. */
public final class TimedEntry {
    public final SessionCacheEntry cacheEntry;
    public Date lastUsed;

    public TimedEntry(SessionCacheEntry cacheEntry, Date lastUsed) {
        this.cacheEntry = cacheEntry;
        this.lastUsed = lastUsed;
    }
}
