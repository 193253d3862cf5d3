package app.core;

import java.util.Locale;

/**
 * accumulate takes no lock itself. Callers must hold lock, as updateStats does, before touching
 * the counters or cache.
 */
public abstract class TrafficStats {
    public static long directBytes = 0;
    public static long directPackets = 0;
    public static long generation = 0;
    public static volatile boolean initialized = false;
    public static long newEndpoints = 0;
    public static long newSessions = 0;
    public static long otherBytes = 0;
    public static long otherPackets = 0;
    public static long primaryBytes = 0;
    public static long primaryPackets = 0;
    public static long rejectedCount = 0;
    public static long unmatchedCount = 0;
    public static final Object lock = new Object();
    public static final FlowMap cache = new FlowMap(256, 0.75f, true, 4);

    // 2 for direct, 1 for known proxy protocols, 0 for anything else.
    public static int classifyTransport(String transport) {
        String lowerCase = transport.toLowerCase(Locale.ROOT);
        if (lowerCase.length() == 0) {
            return 0;
        }
        if (lowerCase.equals("direct")) {
            return 2;
        }
        // This is a substring match on the lowercased name, so "my-trojan-1" gives 1. A null
        // transport throws before this point.
        return (StringUtils.contains(lowerCase, "hysteria", false) || StringUtils.contains(lowerCase, "hy2", false)) || (StringUtils.contains(lowerCase, "trojan", false) || StringUtils.contains(lowerCase, "reality", false) || StringUtils.contains(lowerCase, "sk6", false) || StringUtils.contains(lowerCase, "anytls", false) || StringUtils.contains(lowerCase, "vless", false) || StringUtils.contains(lowerCase, "shadowtls", false)) ? 1 : 0;
    }

    /**
     * Returns early only when both deltas are non-positive, so a negative delta next to a positive
     * one is still added. Kind 1 also counts a session on its first positive j and an endpoint on
     * its first positive j2.
     */
    public static void accumulate(TrafficEntry trafficEntry, long j, long j2) {
        if (j <= 0 && j2 <= 0) {
            return;
        }
        trafficEntry.rxBytes += j;
        trafficEntry.txBytes += j2;
        int i = trafficEntry.kind;
        if (i == 1) {
            primaryBytes += j;
            primaryPackets += j2;
            if (j > 0 && !trafficEntry.sessionCounted) {
                trafficEntry.sessionCounted = true;
                newSessions++;
            }
            if (j2 <= 0 || trafficEntry.endpointCounted) {
                return;
            }
            trafficEntry.endpointCounted = true;
            newEndpoints++;
            return;
        }
        if (i == 2) {
            directBytes += j;
            directPackets += j2;
        } else {
            otherBytes += j;
            otherPackets += j2;
        }
    }

    /**
     * An empty key is always ignored. With hadBefore, start and end, clamped to at least 0, are
     * added to an existing entry. When !exists, the entry is removed only if deltaValid; otherwise
     * the entry's totals are diffed against before and after.
     */
    public static void updateStats(boolean hadBefore, boolean deltaValid, String key, boolean exists, String transportName, long before, long after, long start, long end) {
        if (hadBefore) {
            if (key.length() == 0) {
                return;
            }
            synchronized (TrafficStats.lock) {
                TrafficEntry trafficEntry = (TrafficEntry) cache.get(key);
                if (trafficEntry == null) {
                    return;
                } else {
                    accumulate(trafficEntry, Math.max(0L, start), Math.max(0L, end));
                }
            }
            return;
        }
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
            TrafficEntry trafficEntry2 = (TrafficEntry) TrafficStats.cache.get(key);
            if (trafficEntry2 != null) {
                // These deltas come from cumulative totals. With before 1500 and a stored rxBytes
                // of 1000, 500 is added; a value at or below the stored total adds 0.
                accumulate(trafficEntry2, before > trafficEntry2.rxBytes ? before - trafficEntry2.rxBytes : 0L, after > trafficEntry2.txBytes ? after - trafficEntry2.txBytes : 0L);
                if (deltaValid) {
                    TrafficStats.cache.remove(key);
                }
            } else {
                // A key with no entry that reports traffic is counted as unmatched. A new entry is
                // seeded only when !deltaValid, so later calls measure from these totals.
                if (before > 0 || after > 0) {
                    unmatchedCount++;
                }
                if (!deltaValid) {
                    int kind = classifyTransport(transportName);
                    if (kind == 0) {
                        rejectedCount++;
                    }
                    TrafficStats.cache.put(key, new TrafficEntry(kind, Math.max(0L, before), Math.max(0L, after)));
                }
            }
        }
    }

    public static void reset() {
        synchronized (TrafficStats.lock) {
            TrafficStats.cache.clear();
            TrafficStats.primaryBytes = 0L;
            TrafficStats.primaryPackets = 0L;
            TrafficStats.directBytes = 0L;
            TrafficStats.directPackets = 0L;
            TrafficStats.otherBytes = 0L;
            TrafficStats.otherPackets = 0L;
            TrafficStats.rejectedCount = 0L;
            TrafficStats.newSessions = 0L;
            TrafficStats.newEndpoints = 0L;
            TrafficStats.unmatchedCount = 0L;
            // generation advances on every reset so snapshots taken before and after one can be
            // told apart.
            TrafficStats.generation++;
            TrafficStats.initialized = false;
        }
    }

    public static TrafficTotals snapshot() {
        TrafficTotals trafficTotals;
        // Reading under lock makes every field of the snapshot come from the same state.
        synchronized (TrafficStats.lock) {
            trafficTotals = new TrafficTotals(TrafficStats.primaryBytes, TrafficStats.primaryPackets, TrafficStats.directBytes, TrafficStats.directPackets, TrafficStats.otherBytes, TrafficStats.otherPackets, TrafficStats.rejectedCount, TrafficStats.newSessions, TrafficStats.newEndpoints, TrafficStats.unmatchedCount, TrafficStats.generation);
        }
        return trafficTotals;
    }
}
