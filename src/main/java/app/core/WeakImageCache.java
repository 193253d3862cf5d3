/*
 * Weak references to decoded images under cache keys, several per key in insertion order; set
 * appends and then may sweep. Nothing is synchronized, so callers must serialise access.
 */
package app.core;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Images held weakly, several per key. Every tenth operation drops the entries whose image has
 * been collected, and the keys left with none.
 */
public final class WeakImageCache {
    public final LinkedHashMap<CacheKey, ArrayList<WeakEntry>> entries = new LinkedHashMap<>();
    private int operationsSinceCleanUp;

    public void set(CacheKey key, DecodedImage image, Map<String, Object> extras) {
        ArrayList<WeakEntry> list = entries.get(key);
        if (list == null) {
            list = new ArrayList<>();
            entries.put(key, list);
        }
        list.add(new WeakEntry(new WeakReference<>(image), extras));
        trimIfNeeded();
    }

    public void trimIfNeeded() {
        // The post-increment means calls that find the count at 0 through 9 return early; the call
        // that finds 10 resets it and sweeps.
        if (operationsSinceCleanUp++ < 10) {
            return;
        }
        operationsSinceCleanUp = 0;
        Iterator<ArrayList<WeakEntry>> lists = entries.values().iterator();
        while (lists.hasNext()) {
            ArrayList<WeakEntry> list = lists.next();
            list.removeIf(entry -> entry.image.get() == null);
            if (list.isEmpty()) {
                // Removing through the values iterator drops the key as well, so no key is left
                // holding an empty list.
                lists.remove();
            }
        }
    }
}
