/*
 * Keeps all of the diagnostics' shared state in static fields and has no methods: fixed lists to
 * match against, two lock objects, four FlowMaps, concurrent sets and maps, counters and plain
 * sampling fields. Every thread that uses the class sees the same instances, and values last for
 * the life of the process unless other code clears them.
 */
package app.core;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * What the traffic diagnostics (FlowMonitor) count and keep between snapshots, and the host, address and package
 * lists they classify connections by: googlevideo (gv) by domain suffix, IPv6 prefix or the IPv4 ranges the config
 * routes to google-egress; Telegram (tg) by OutboundBuilder's Telegram suffixes; WhatsApp (wa) by its domains and
 * the outbound its route rule names; YouTube (yt) owners by the allowlisted browser and player packages.
 */
public final class DownlinkStats {
    /**
     * Not instantiable; everything is reached through the class itself.
     */
    private DownlinkStats() {
    }

    /**
     * List.of lists are immutable and reject null, so adding a domain at run time throws
     * UnsupportedOperationException.
     */
    public static final List<String> gvDomains = List.of("googlevideo.com");
    public static final List<String> gvIpv6Prefixes =
            List.of("2001:4860:", "2404:6800:", "2607:f8b0:", "2800:3f0:", "2a00:1450:", "2c0f:fb50:");
    /**
     * Built when the class is first loaded, so makeCidrRule runs then; an exception from it would
     * fail class initialisation and make every later use of DownlinkStats fail too.
     */
    public static final List<Ipv4Cidr> gvIpv4Cidrs = List.of(FlowMonitor.makeCidrRule(null, 142, 250, 0, 15),
            FlowMonitor.makeCidrRule(null, 216, 239, 32, 19), FlowMonitor.makeCidrRule(null, 172, 217, 0, 16),
            FlowMonitor.makeCidrRule(null, 173, 194, 0, 16), FlowMonitor.makeCidrRule(null, 74, 125, 0, 16));
    /**
     * Shares OutboundBuilder's list object rather than copying it, so both classes see the same
     * domains.
     */
    public static final List<String> tgDomains = OutboundBuilder.TELEGRAM_DOMAINS;
    /**
     * Empty and immutable, so no Telegram domain is excluded.
     */
    public static final List<String> tgExcludedDomains = List.of();
    public static final List<String> waDomains = List.of("whatsapp.net", "whatsapp.com");
    public static final List<String> waOutboundKeywords = List.of("proxy");
    /**
     * Set.of throws on a duplicate element, so listing a package twice would break class
     * initialisation.
     */
    public static final Set<String> allowlistedPackages =
            Set.of("com.google.android.youtube", "com.android.chrome", "com.microsoft.emmx");
    /**
     * A compile-time constant, so uses in other classes are inlined and a change needs them
     * rebuilt.
     */
    public static final int waMaxSlots = 64;

    /**
     * Plain objects with no state of their own, usable only as monitors for synchronized blocks.
     */
    public static final Object gvRateLock = new Object();
    public static final Object ytRateLock = new Object();

    /**
     * The four maps differ only in their value type and their last constructor argument, 0 to 3.
     */
    public static final FlowMap<FlowOwnerRecord> gvOwnerFlows = new FlowMap<>(256, 0.75f, true, 0);
    public static final FlowMap<Long> gvFlowDownlink = new FlowMap<>(256, 0.75f, true, 1);
    public static final FlowMap<UnknownFlowRecord> candidateFlows = new FlowMap<>(256, 0.75f, true, 2);
    public static final FlowMap<UserFlowEntry> ytFlows = new FlowMap<>(256, 0.75f, true, 3);
    /**
     * A concurrent key set, so threads can add and test flows without a lock; seenFlowsPrimed is
     * volatile, so a write to it is visible to the next read on any thread.
     */
    public static final Set<String> seenFlows = ConcurrentHashMap.newKeySet();
    public static volatile boolean seenFlowsPrimed;
    /**
     * The map is concurrent and each value is an AtomicLong, so a count can be raised in place
     * without replacing its map entry.
     */
    public static final ConcurrentHashMap<String, AtomicLong> tgPorts = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<String, AtomicLong> waDigestCounts = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<String, AtomicLong> ytEntryCounts = new ConcurrentHashMap<>();
    /**
     * The map covers only its entries; the long[] values are ordinary arrays, whose elements get
     * no atomicity or visibility from the map.
     */
    public static final ConcurrentHashMap<String, long[]> waFlowSlots = new ConcurrentHashMap<>();

    /**
     * Neither volatile nor atomic: a write by one thread is only guaranteed visible to another
     * when both synchronize on the same monitor, such as gvRateLock or ytRateLock.
     */
    public static long gvPeakBps;
    public static long gvLastSampleNanos;
    public static boolean gvSamplerStarted;
    /**
     * Volatile, unlike its neighbours, so it can be read without a lock and still show the latest
     * write.
     */
    public static volatile long gvLastTick;
    public static long ytLongestRunMs;
    public static long ytCurrentRunMs;
    public static boolean ytInRun;
    public static boolean ytSamplerStarted;
    public static long ytLastSampleNanos;

    /**
     * Every counter starts at zero; each increment is atomic, but counters read one after another
     * do not form a consistent snapshot of the group.
     */
    public static final AtomicLong gvConnections = new AtomicLong();
    public static final AtomicLong gvDestMatched = new AtomicLong();
    public static final AtomicLong gvDomainOnly = new AtomicLong();
    public static final AtomicLong gvDestV4 = new AtomicLong();
    public static final AtomicLong gvDestV6 = new AtomicLong();
    public static final AtomicLong gvStreamingSamples = new AtomicLong();
    public static final AtomicLong gvOverLimitSamples = new AtomicLong();
    public static final AtomicLong gvReverseFlows = new AtomicLong();
    public static final AtomicLong gvReverseFlowsWithDownlink = new AtomicLong();
    public static final AtomicLong ownerResolvedObservations = new AtomicLong();
    public static final AtomicLong ownerObservations = new AtomicLong();
    public static final AtomicLong ownerProcessInfoNull = new AtomicLong();
    public static final AtomicLong ownerNotAllowlisted = new AtomicLong();
    public static final AtomicLong ownerUnresolved = new AtomicLong();
    public static final AtomicLong ownerResolved = new AtomicLong();
    public static final AtomicLong ownerUnavailable = new AtomicLong();
    public static final AtomicLong ownerLookups = new AtomicLong();
    public static final AtomicLong ownerConfidenceHigh = new AtomicLong();
    public static final AtomicLong ownerConfidenceLow = new AtomicLong();
    public static final AtomicLong ownerConfidenceNone = new AtomicLong();
    public static final AtomicLong candidateUidFlows = new AtomicLong();
    public static final AtomicLong ytFlowCount = new AtomicLong();
    public static final AtomicLong ytDomainMisses = new AtomicLong();
    public static final AtomicLong ytUserFlows = new AtomicLong();
    public static final AtomicLong ytUnmatchedFlows = new AtomicLong();
    public static final AtomicLong ytActiveMs = new AtomicLong();
    public static final AtomicLong ytIdleMs = new AtomicLong();
    public static final AtomicLong ytStallEvents = new AtomicLong();
    public static final AtomicLong ytOverLimitSamples = new AtomicLong();
    public static final AtomicLong waConnections = new AtomicLong();
    public static final AtomicLong waMatched = new AtomicLong();
    public static final AtomicLong waDomainMatched = new AtomicLong();
    public static final AtomicLong waOtherMatches = new AtomicLong();
    public static final AtomicLong waWithDownlink = new AtomicLong();
    public static final AtomicLong waV4 = new AtomicLong();
    public static final AtomicLong waV6 = new AtomicLong();
    public static final AtomicLong waDestV4 = new AtomicLong();
    public static final AtomicLong waDestV6 = new AtomicLong();
    public static final AtomicLong waDestOther = new AtomicLong();
    public static final AtomicLong waNoDownlink = new AtomicLong();
    public static final AtomicLong waEmptyDest = new AtomicLong();
    public static final AtomicLong waListedOutbound = new AtomicLong();
    public static final AtomicLong waCompleted = new AtomicLong();
    /**
     * The Telegram counters split destinations into v4, v6 and other, as the WhatsApp group does.
     */
    public static final AtomicLong tgMatched = new AtomicLong();
    public static final AtomicLong tgWithDownlink = new AtomicLong();
    public static final AtomicLong tgClosedEmpty = new AtomicLong();
    public static final AtomicLong tgDestV4 = new AtomicLong();
    public static final AtomicLong tgDestV6 = new AtomicLong();
    public static final AtomicLong tgDestOther = new AtomicLong();
    public static final AtomicLong hy2Connections = new AtomicLong();
    public static final AtomicLong hy2WithDownlink = new AtomicLong();
    public static final AtomicLong hy2ClosedEmpty = new AtomicLong();
    public static final AtomicLong tlsProxyWithDownlink = new AtomicLong();
}
