/*
 * Keeps process-wide traffic counters for entries keyed by a string. updateStats finds or creates
 * a TrafficEntry in the shared cache, and accumulate adds byte deltas to that entry and to one
 * counter group chosen by the entry's kind: proxied, direct or unknown. In this class, cache and
 * counter changes happen under the single lock object, and accumulate is only called while that
 * lock is held. reset clears everything and bumps generation, and snapshot copies all counters at
 * once.
 */
package app.core;

import java.util.Locale;

public abstract class TrafficStats {
    public static long directUplink = 0;
    public static long directDownlink = 0;
    /**
     * Raised by one on each reset and copied into snapshots, so two snapshots with different
     * values lie on either side of a reset.
     */
    public static long generation = 0;
    public static volatile boolean initialized = false;
    public static long newEndpoints = 0;
    public static long newSessions = 0;
    public static long unknownUplink = 0;
    public static long unknownDownlink = 0;
    public static long proxiedUplink = 0;
    public static long proxiedDownlink = 0;
    public static long rejectedCount = 0;
    public static long unmatchedCount = 0;
    public static final Object lock = new Object();
    public static final FlowMap cache = new FlowMap(256, 0.75f, true, 4);

    // 2 for direct, 1 for known proxy protocols, 0 for anything else.
    public static int classifyTransport(String transport) {
        // Lowercasing with Locale.ROOT makes matching case-insensitive whatever the device locale.
        // Only the exact string direct gives 2; for example VLESS-Reality gives 1 and direct-v2
        // gives 0. A null transport throws.
        String lowerCase = transport.toLowerCase(Locale.ROOT);
        if (lowerCase.length() == 0) {
            return 0;
        }
        if (lowerCase.equals("direct")) {
            return 2;
        }
        return (StringUtils.contains(lowerCase, "hysteria", false) || StringUtils.contains(lowerCase, "hy2", false)) || (StringUtils.contains(lowerCase, "trojan", false) || StringUtils.contains(lowerCase, "reality", false) || StringUtils.contains(lowerCase, "sk6", false) || StringUtils.contains(lowerCase, "anytls", false) || StringUtils.contains(lowerCase, "vless", false) || StringUtils.contains(lowerCase, "shadowtls", false)) ? 1 : 0;
    }

    /**
     * Returns early only when both deltas are non-positive, so a negative delta next to a positive
     * one is still added. Kind 1 also counts a session on its first positive uplink and an endpoint on
     * its first positive downlink.
     */
    public static void accumulate(TrafficEntry trafficEntry, long uplink, long downlink) {
        if (uplink <= 0 && downlink <= 0) {
            return;
        }
        // Example for kind 1: a first call with uplink 100 and downlink 0 adds 100 to the entry
        // and to proxiedUplink and counts one new session; a later call with downlink 50 counts
        // the endpoint once. Kinds other than 1 and 2 go to the unknown counters.
        trafficEntry.uplinkTotal += uplink;
        trafficEntry.downlinkTotal += downlink;
        int kind = trafficEntry.kind;
        if (kind == 1) {
            proxiedUplink += uplink;
            proxiedDownlink += downlink;
            if (uplink > 0 && !trafficEntry.sessionCounted) {
                trafficEntry.sessionCounted = true;
                newSessions++;
            }
            if (downlink <= 0 || trafficEntry.endpointCounted) {
                return;
            }
            trafficEntry.endpointCounted = true;
            newEndpoints++;
            return;
        }
        if (kind == 2) {
            directUplink += uplink;
            directDownlink += downlink;
        } else {
            unknownUplink += uplink;
            unknownDownlink += downlink;
        }
    }

    /**
     * An empty key is always ignored. With hadBefore, uplinkDelta and downlinkDelta, clamped to at least 0, are
     * added to an existing entry. When !exists, the entry is removed only if deltaValid; otherwise
     * the entry's totals are diffed against uplinkTotal and downlinkTotal.
     */
    public static void updateStats(boolean hadBefore, boolean deltaValid, String key, boolean exists, String transportName, long uplinkTotal, long downlinkTotal, long uplinkDelta, long downlinkDelta) {
        // Incremental path: only existing entries are updated and none is created; negative deltas
        // are clamped to 0 before accumulating.
        if (hadBefore) {
            if (key.length() == 0) {
                return;
            }
            synchronized (TrafficStats.lock) {
                TrafficEntry trafficEntry = (TrafficEntry) cache.get(key);
                if (trafficEntry == null) {
                    return;
                } else {
                    accumulate(trafficEntry, Math.max(0L, uplinkDelta), Math.max(0L, downlinkDelta));
                }
            }
            return;
        }
        // The entry no longer exists: a valid delta only drops the cached entry and adds nothing.
        if (!exists) {
            if (!deltaValid) {
                return;
            }
            if (key.length() == 0) {
                return;
            }
            synchronized (TrafficStats.lock) {
                TrafficStats.cache.remove(key);
            }
            return;
        }
        if (key.length() == 0) {
            return;
        }
        synchronized (TrafficStats.lock) {
            TrafficEntry trafficEntry = (TrafficEntry) TrafficStats.cache.get(key);
            if (trafficEntry != null) {
                // These deltas come from cumulative totals. With uplinkTotal 1500 and the entry's uplinkTotal
                // of 1000, 500 is added; a value at or below the stored total adds 0.
                accumulate(trafficEntry, uplinkTotal > trafficEntry.uplinkTotal ? uplinkTotal - trafficEntry.uplinkTotal : 0L, downlinkTotal > trafficEntry.downlinkTotal ? downlinkTotal - trafficEntry.downlinkTotal : 0L);
                // Once the final totals are folded in, a valid delta retires the entry.
                if (deltaValid) {
                    TrafficStats.cache.remove(key);
                }
            } else {
                // No entry yet: any positive total counts as unmatched, and with deltaValid
                // nothing is cached.
                if (uplinkTotal > 0 || downlinkTotal > 0) {
                    unmatchedCount++;
                }
                if (!deltaValid) {
                    int kind = classifyTransport(transportName);
                    if (kind == 0) {
                        rejectedCount++;
                    }
                    // The new entry stores the clamped totals as its baseline without calling
                    // accumulate, so a first uplinkTotal of 1000 only sets the baseline and a
                    // later 1500 adds 500. Transports classified 0 are counted as rejected but
                    // still cached.
                    TrafficStats.cache.put(key, new TrafficEntry(kind, Math.max(0L, uplinkTotal), Math.max(0L, downlinkTotal)));
                }
            }
        }
    }

    public static void reset() {
        synchronized (TrafficStats.lock) {
            TrafficStats.cache.clear();
            TrafficStats.proxiedUplink = 0L;
            TrafficStats.proxiedDownlink = 0L;
            TrafficStats.directUplink = 0L;
            TrafficStats.directDownlink = 0L;
            TrafficStats.unknownUplink = 0L;
            TrafficStats.unknownDownlink = 0L;
            TrafficStats.rejectedCount = 0L;
            TrafficStats.newSessions = 0L;
            TrafficStats.newEndpoints = 0L;
            TrafficStats.unmatchedCount = 0L;
            // The cache and all counters are cleared under the lock; generation keeps counting up
            // and initialized is set to false.
            TrafficStats.generation++;
            TrafficStats.initialized = false;
        }
    }

    public static TrafficTotals snapshot() {
        TrafficTotals trafficTotals;
        synchronized (TrafficStats.lock) {
            // All counters are read under the same lock, so the totals come from one consistent
            // moment.
            trafficTotals = new TrafficTotals(TrafficStats.proxiedUplink, TrafficStats.proxiedDownlink, TrafficStats.directUplink, TrafficStats.directDownlink, TrafficStats.unknownUplink, TrafficStats.unknownDownlink, TrafficStats.rejectedCount, TrafficStats.newSessions, TrafficStats.newEndpoints, TrafficStats.unmatchedCount, TrafficStats.generation);
        }
        return trafficTotals;
    }
}
