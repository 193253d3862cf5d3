/*
 * Gathers flow diagnostics from the proxy core's connection updates, and also carries unrelated
 * helpers and interface callbacks. onConnectionsChanged passes each connection through the static
 * record methods, which match it by domain suffix, destination address and owning process, and
 * update counters and per-ID maps in DownlinkStats. sampleRate and sampleThroughput then turn byte
 * growth since their last call into rates, and the build methods turn all of it into logged
 * snapshots. Recorders must run before samplers, since samplers only see bytes already stored.
 * Shared maps and rate fields are guarded by locking the map objects or gvRateLock and ytRateLock;
 * resetCounters zeroes the same state.
 */
package app.core;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.google.android.gms.dynamite.DynamiteModule;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import io.nekohasekai.libbox.Connection;
import io.nekohasekai.libbox.ProcessInfo;
import io.nekohasekai.libbox.StatusMessage;
import io.nekohasekai.libbox.StringIterator;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicLong;

import okio.Path;

/** @noinspection ALL*/
public class FlowMonitor
        implements DiskCache, ContainerComponentFactory, ClassPartsProvider, ModuleVersions, CommandClientListener, Continuation, EventDescriptor, RecoveryStrategy, ValueReleaser {

    /**
     * Builds the gv flow summary: connection counts, bytes grouped by owner bucket, the sampler's
     * peak and streaming counts, and one reason label chosen from them. It only reads state. The
     * counters it reads are filled by recordConnectionOwner and sampleRate, so a call before any
     * update reports zeros and the reason "no_gv_flow".
     */
    public static FlowSnapshot buildRateStats() {
        long tcp = DownlinkStats.gvConnections.get();
        long gv  = DownlinkStats.gvDestMatched.get();
        long fdm = DownlinkStats.gvDomainOnly.get();
        // Share of gv connections matched by domain only, in whole percent with truncation: 3
        // domain-only out of 12 gives 25, and 1 out of 3 gives 33. The guard keeps an empty count
        // from dividing by zero.
        int fdmPct = tcp > 0 ? (int)(fdm * 100 / tcp) : 0;
        long totalBytes = 0, selfBytes = 0, userAppBytes = 0, nonUserBytes = 0;
        long processInfoNullBytes = 0, notAllowlistedBytes = 0, otherOwnerBytes = 0;
        // Locked on the map itself because recordConnectionOwner and sampleRate change these
        // records under the same monitor. Each record's bytes go into totalBytes once.
        synchronized (DownlinkStats.gvOwnerFlows) {
            for (FlowOwnerRecord s : DownlinkStats.gvOwnerFlows.values()) {
                totalBytes += s.bytes;
                // processinfo_null and not_allowlisted each count toward nonUserBytes and toward
                // their own total. user_app and self are kept apart from the non-user sum.
                switch (s.owner) {
                    case "processinfo_null":
                        nonUserBytes += s.bytes;
                        processInfoNullBytes += s.bytes;
                        break;
                    case "not_allowlisted":
                        nonUserBytes += s.bytes;
                        notAllowlistedBytes += s.bytes;
                        break;
                    case "user_app":
                        userAppBytes += s.bytes;
                        break;
                    case "self":
                        selfBytes += s.bytes;
                        break;
                    // Any other bucket counts as non-user traffic in otherOwnerBytes. This covers
                    // owner_unresolved and gms_helper from resolveProcessOwner.
                    default:
                        nonUserBytes += s.bytes;
                        otherOwnerBytes += s.bytes;
                        break;
                }
            }
        }
        long peak, streamingSamples, overLimitSamples;
        // The three sampler values are read in one locked block so they come from one sampler
        // state, not from either side of a concurrent sampleRate.
        synchronized (DownlinkStats.gvRateLock) {
            peak = DownlinkStats.gvPeakBps;
            streamingSamples = DownlinkStats.gvStreamingSamples.get();
            overLimitSamples = DownlinkStats.gvOverLimitSamples.get();
        }
        // The peak rate is reported no higher than the bytes owned by user apps.
        if (peak > userAppBytes) {
            peak = userAppBytes;
        }
        // The checks run in order and the first match wins. Peak 70000 with 3 streaming samples
        // gives "streaming". 1 streaming sample with 200000 user-app bytes gives "stalled". 2
        // samples, 1000000 bytes and peak 10000 give "trickle"; the same with peak 20000 falls
        // through to "stalled".
        String reason;
        if (tcp <= 0 && totalBytes <= 0) {
            reason = "no_gv_flow";
        } else if (gv <= 0 && fdm > 0) {
            reason = "fakeip_dest_miss";
        } else if (gv <= 0 && totalBytes <= 0) {
            reason = "no_gv_flow";
        } else if (userAppBytes <= 0) {
            reason = "no_user_app_gv_flow";
        } else if (peak >= 65536 && streamingSamples >= 3) {
            reason = "streaming";
        } else if (streamingSamples <= 1 && userAppBytes < 512 * 1024) {
            reason = "stalled";
        } else if (peak < 16384) {
            reason = "trickle";
        } else {
            reason = "stalled";
        }
        // obsTotal counts first sightings whose owner was found (not processinfo_null); obsSteady
        // counts all first sightings. The snapshot also gets whether any owner was found at all.
        long obsTotal   = DownlinkStats.ownerResolvedObservations.get();
        long obsSteady  = DownlinkStats.ownerObservations.get();
        // Explains a missing streaming sample. "n/a" means samples exist; "snapshot_timing" means
        // sampleRate has not taken its first tick; "no_user_app_owner" means there are no user-app
        // bytes. Otherwise the sampler ran but no sample reached the streaming line.
        String rateBasisQuality;
        synchronized (DownlinkStats.gvRateLock) {
            boolean atTick = DownlinkStats.gvSamplerStarted;
            if (streamingSamples > 0) {
                rateBasisQuality = "n/a";
            } else if (!atTick) {
                rateBasisQuality = "snapshot_timing";
            } else if (userAppBytes <= 0) {
                rateBasisQuality = "no_user_app_owner";
            } else {
                rateBasisQuality = "sampler_not_advanced";
            }
        }
        // Sums the highest downlink seen per ID in gvFlowDownlink. That map also holds domain-only
        // matches, so this total can exceed totalBytes, which covers address matches only.
        long tcpReverseBytes = 0;
        synchronized (DownlinkStats.gvFlowDownlink) {
            for (long v : DownlinkStats.gvFlowDownlink.values()) tcpReverseBytes += v;
        }
        // The argument order must follow FlowSnapshot's constructor. The counters passed directly
        // here are read after the locks above are released, so they can reflect a slightly later
        // moment than the grouped byte totals.
        return new FlowSnapshot(
            tcp, gv, DownlinkStats.gvDestV4.get(), DownlinkStats.gvDestV6.get(), fdm, fdmPct,
            totalBytes, peak, (int) streamingSamples, overLimitSamples, reason,
            selfBytes, userAppBytes, nonUserBytes, processInfoNullBytes, notAllowlistedBytes, otherOwnerBytes,
            DownlinkStats.ownerProcessInfoNull.get(), DownlinkStats.ownerNotAllowlisted.get(),
            DownlinkStats.ownerUnresolved.get(),
            obsTotal > 0, obsTotal, obsSteady,
            DownlinkStats.gvLastTick, rateBasisQuality,
            tcpReverseBytes,
            DownlinkStats.gvReverseFlows.get(), DownlinkStats.gvReverseFlowsWithDownlink.get()
        );
    }

    /**
     * Set by getInstance on its first call; later calls return the same object. It is a separate
     * object from defaultInstance and the numbered instances below.
     */
    public static FlowMonitor instance;

    public static FlowMonitor getInstance() {
        if (instance == null) {
            instance = new FlowMonitor();
        }
        return instance;
    }

    /**
     * Each of these constants is its own FlowMonitor, made during class initialization. The class
     * has no instance fields, so the instance methods behave the same on any of them.
     */
    public static final FlowMonitor defaultInstance = new FlowMonitor();

    public static final FlowMonitor secondInstance = new FlowMonitor();

    public static final FlowMonitor thirdInstance = new FlowMonitor();

    public static final FlowMonitor fourthInstance = new FlowMonitor();

    public static final FlowMonitor fifthInstance = new FlowMonitor();

    public static final FlowMonitor sixthInstance = new FlowMonitor();

    public static final FlowMonitor seventhInstance = new FlowMonitor();

    /**
     * Summarizes candidateFlows, which recordSelfOrUserApp fills only for the user_app and self
     * buckets. User-app flows are counted in total, counted when they have bytes, and counted as
     * large at 524288 bytes (512 KiB) or more. Self flows are counted only by number and bytes.
     */
    public static OwnerSnapshot buildOwnerStats() {
        long userAppFlows = 0, userAppFlowsWithBytes = 0, userAppLargeFlows = 0, userAppBytes = 0;
        long selfFlows = 0, selfBytes = 0;
        String winner;
        String claim;
        synchronized (DownlinkStats.candidateFlows) {
            for (UnknownFlowRecord record : DownlinkStats.candidateFlows.values()) {
                String owner = record.owner;
                if ("user_app".equals(owner)) {
                    userAppFlows++;
                    long bytes = record.bytes;
                    if (bytes > 0) {
                        userAppFlowsWithBytes++;
                        userAppBytes += bytes;
                    }
                    if (bytes >= 524288L) {
                        userAppLargeFlows++;
                    }
                    continue;
                }
                if ("self".equals(owner)) {
                    selfFlows++;
                    long bytes = record.bytes;
                    if (bytes > 0) {
                        selfBytes += bytes;
                    }
                }
            }
            // Two user-app flows and no self flow give "user_app". One of each gives "both". Only
            // self flows give "probe_self". None gives "none", and then claim is "no_gv_flow".
            winner = userAppFlows > 0 && selfFlows > 0 ? "both"
                    : userAppFlows > 0 ? "user_app" : selfFlows > 0 ? "probe_self" : "none";
            claim = userAppFlows <= 0 && selfFlows <= 0 ? "no_gv_flow" : "ok";
        }
        // candidateUidFlows is read after the lock is released and does not come from the loop
        // above.
        return new OwnerSnapshot(userAppFlows, userAppFlowsWithBytes, userAppLargeFlows, userAppBytes,
                selfFlows, selfBytes, DownlinkStats.candidateUidFlows.get(), winner, claim);
    }

    /**
     * Summarizes tg matches recorded by recordDomainMatch: the address family label, per-port hit
     * counts, and how many matches had downlink or closed empty.
     */
    public static DestinationSnapshot buildDestinationStats() {
        long matched = DownlinkStats.tgMatched.get();
        long v4 = DownlinkStats.tgDestV4.get();
        long v6 = DownlinkStats.tgDestV6.get();
        long empty = DownlinkStats.tgDestOther.get();
        // The label names a family only when it is the sole non-zero counter, and tgDestOther maps
        // to "empty". v4=5 with the rest 0 gives "v4"; v4=5 and v6=1 give "mixed"; all zero gives
        // "none".
        String family = v4 <= 0 && v6 <= 0 && empty <= 0 ? "none"
                : v4 > 0 && v6 <= 0 && empty <= 0 ? "v4"
                : v6 > 0 && v4 <= 0 && empty <= 0 ? "v6"
                : empty > 0 && v4 <= 0 && v6 <= 0 ? "empty" : "mixed";
        // Builds "port:count" pairs joined by ';', such as "443:7;80:2", in the order
        // CollectionUtils.sortedBy returns for EntrySorter(3). recordDomainMatch adds a new port
        // only while fewer than 16 are held.
        StringBuilder ports = new StringBuilder();
        String claim;
        // Locked like the writer in recordDomainMatch, so no port is added while the entries are
        // sorted and copied.
        synchronized (DownlinkStats.tgPorts) {
            for (Object item : CollectionUtils.sortedBy(DownlinkStats.tgPorts.entrySet(), new EntrySorter(3))) {
                Map.Entry entry = (Map.Entry) item;
                String port = (String) entry.getKey();
                AtomicLong count = (AtomicLong) entry.getValue();
                if (ports.length() > 0) {
                    ports.append(';');
                }
                ports.append(port);
                ports.append(':');
                ports.append(count.get());
            }
            claim = matched <= 0 ? "no_tg_flow" : "ok";
        }
        long withDownlink = DownlinkStats.tgWithDownlink.get();
        long closedEmpty = DownlinkStats.tgClosedEmpty.get();
        return new DestinationSnapshot(matched, withDownlink, closedEmpty, ports.toString(), family, claim);
    }

    /**
     * Summarizes yt flows from recordYoutubeFlow and the throughput sampler. It produces labels
     * for package, flow state, sustain, reachability, owner lookup and confidence.
     */
    public static YoutubeSnapshot buildYoutubeStats() {
        long flowCount = DownlinkStats.ytFlowCount.get();
        long domainMisses = DownlinkStats.ytDomainMisses.get();
        // Flows matched by address only, in whole percent: 5 misses out of 8 flows give 62.
        int missPct = flowCount > 0 ? (int) (domainMisses * 100 / flowCount) : 0;
        ArrayList<UserFlowEntry> flows;
        synchronized (DownlinkStats.ytFlows) {
            // The values are copied under the lock so the loop below runs without holding it. The
            // entries are the same objects, so later updates may change them while they are read.
            flows = new ArrayList<>(DownlinkStats.ytFlows.values());
        }
        HashSet<String> packages = new HashSet<>();
        long totalBytes = 0;
        long maxBytes = 0;
        int largeFlows = 0;
        int earlyClosedFlows = 0;
        int openFlows = 0;
        // A flow of 524288 bytes (512 KiB) or more is large. A closed flow with fewer than 32768
        // bytes counts as early closed. Open flows are those with closedAt 0, and a closed flow is
        // never counted as open.
        for (UserFlowEntry entry : flows) {
            long bytes = entry.bytes;
            totalBytes += bytes;
            if (bytes > maxBytes) {
                maxBytes = bytes;
            }
            if (bytes >= 524288L) {
                largeFlows++;
            }
            packages.add(entry.packageName);
            if (entry.closedAt != 0) {
                if (entry.bytes < 32768L) {
                    earlyClosedFlows++;
                }
                continue;
            }
            openFlows++;
        }
        // "mixed" means the flows come from more than one package. A single package gets one of
        // three labels for the packages named here, or "other_allowlisted" for any other.
        String topPackage = packages.isEmpty() ? "none"
                : packages.size() > 1 ? "mixed"
                : packages.contains("com.google.android.youtube") ? "youtube"
                : packages.contains("com.android.chrome") ? "chrome"
                : packages.contains("com.microsoft.emmx") ? "edge" : "other_allowlisted";
        // A large flow outranks any early close: one 600000-byte flow beside five early closes
        // gives "media_bytes_sustained".
        String flowState = flows.isEmpty() ? "no_whitelisted_user_youtube_flow_observed"
                : largeFlows > 0 ? "media_bytes_sustained"
                : earlyClosedFlows > 0 ? "early_close_or_stall_suspected" : "user_youtube_googlevideo_flow_present";
        boolean userFlowPresent = DownlinkStats.ytUserFlows.get() > 0;
        long activeMs;
        long idleMs;
        long longestRunMs;
        long stallEvents;
        long overLimit;
        synchronized (DownlinkStats.ytRateLock) {
            activeMs = DownlinkStats.ytActiveMs.get();
            idleMs = DownlinkStats.ytIdleMs.get();
            longestRunMs = DownlinkStats.ytLongestRunMs;
            stallEvents = DownlinkStats.ytStallEvents.get();
            overLimit = DownlinkStats.ytOverLimitSamples.get();
        }
        // idlePct is idle time over all sampled time: 6000 ms active and 2000 ms idle give 25.
        long sampledMs = activeMs + idleMs;
        int idlePct = sampledMs > 0 ? (int) (idleMs * 100 / sampledMs) : 0;
        // The run length truncates to whole seconds before the thresholds apply, so a 9999 ms
        // longest run is 9 s and gives "intermittent_3s_10s".
        int longestRunSec = (int) (longestRunMs / 1000);
        String sustainState = sampledMs <= 0 ? "no_sample"
                : longestRunSec >= 10 ? "sustained_gte_10s"
                : longestRunSec >= 3 ? "intermittent_3s_10s" : activeMs > 0 ? "transient_lt_3s" : "no_active_flow";
        // The byte thresholds use the summed bytes of the current entries. 40000 bytes give
        // "reachable_low_bytes"; 20000 bytes with missPct 60 give "reachable_high_domain_miss".
        // userFlowPresent comes from ytUserFlows, not from the entry list.
        String reachState = !userFlowPresent ? "no_user_youtube_flow"
                : totalBytes >= 524288L ? "reachable_with_media_bytes"
                : totalBytes > 32768L ? "reachable_low_bytes"
                : missPct >= 50 ? "reachable_high_domain_miss" : "reachable_no_sustained_bytes";
        long resolved = DownlinkStats.ownerResolved.get();
        long unavailable = DownlinkStats.ownerUnavailable.get();
        long lookups = DownlinkStats.ownerLookups.get();
        // resolved and unavailable rise once per new yt flow in recordYoutubeFlow. Both at zero
        // means no lookup has run since the last reset.
        String ownerState = resolved == 0 && unavailable == 0 ? "owner_resolution_not_invoked"
                : resolved == 0 && unavailable > 0 ? "process_info_unavailable"
                : resolved > 0 && unavailable == 0 ? "resolved" : "mixed";
        // take(3) keeps at most the first three entries of ytEntryCounts after sorting with
        // EntrySorter(4). An empty join is reported as "none".
        String joined = CollectionUtils.joinToString(
                CollectionUtils.take(3, CollectionUtils.sortedBy(DownlinkStats.ytEntryCounts.entrySet(),
                        new EntrySorter(4))),
                ",", null, null, new CounterLambda(5), 30);
        String topEntries = joined.length() == 0 ? "none" : joined;
        long high = DownlinkStats.ownerConfidenceHigh.get();
        long low = DownlinkStats.ownerConfidenceLow.get();
        long none = DownlinkStats.ownerConfidenceNone.get();
        // Ties go to the higher confidence. high 2 and low 2 give "high"; high 1, low 3 and none 3
        // give "low".
        String confidence = high == 0 && low == 0 && none == 0 ? "no_sample"
                : high >= low && high >= none ? "high" : low >= none ? "low" : "none";
        return new YoutubeSnapshot(userFlowPresent, topPackage, missPct, flows.size(), totalBytes, maxBytes,
                largeFlows, earlyClosedFlows, openFlows, DownlinkStats.ytUnmatchedFlows.get(), flowState,
                sustainState, longestRunSec, idlePct, (int) stallEvents, overLimit, reachState, resolved,
                unavailable, lookups, ownerState, topEntries, confidence);
    }

    /**
     * Summarizes wa flows: connection counts come from recordWaFlow and per-flow slots from
     * recordFlowBytes. claim is "no_wa_flow" only when both the connection and match counts are
     * zero or less.
     */
    public static WaSnapshot buildWaStats() {
        long connections = DownlinkStats.waConnections.get();
        long matched = DownlinkStats.waMatched.get();
        String claim = connections <= 0 && matched <= 0 ? "no_wa_flow" : "ok";
        long upBytes = 0;
        long downBytes = 0;
        long otherOutbound = 0;
        long directOutbound = 0;
        long listedOutbound = 0;
        long unknownOutbound = 0;
        // Reads the concurrent map without a lock. recordFlowBytes changes slot elements in place,
        // so the sums may mix values taken at different moments. Slot kinds are the codes
        // recordFlowBytes writes; any other kind, 0 included, counts as unknown, and slots shorter
        // than three are skipped.
        for (long[] slot : DownlinkStats.waFlowSlots.values()) {
            if (slot.length >= 3) {
                upBytes += slot[0];
                downBytes += slot[1];
                long kind = slot[2];
                if (kind == 1) {
                    otherOutbound++;
                    continue;
                }
                if (kind == 2) {
                    directOutbound++;
                    continue;
                }
                if (kind == 3) {
                    listedOutbound++;
                    continue;
                }
                unknownOutbound++;
            }
        }
        return new WaSnapshot(connections, DownlinkStats.waWithDownlink.get(), DownlinkStats.waV4.get(),
                DownlinkStats.waV6.get(), DownlinkStats.waOtherMatches.get(), DownlinkStats.waDomainMatched.get(),
                matched, claim, upBytes, downBytes, otherOutbound, directOutbound, listedOutbound, unknownOutbound);
    }

    /**
     * Summarizes the wa counters that recordFlowBytes keeps. The family label follows the same
     * rule as buildDestinationStats, with waDestOther reported as "empty".
     */
    public static WaRateSnapshot buildWaRateStats() {
        long v4 = DownlinkStats.waDestV4.get();
        long v6 = DownlinkStats.waDestV6.get();
        long other = DownlinkStats.waDestOther.get();
        long noDownlink = DownlinkStats.waNoDownlink.get();
        long emptyDest = DownlinkStats.waEmptyDest.get();
        long listed = DownlinkStats.waListedOutbound.get();
        long completed = DownlinkStats.waCompleted.get();
        String family = v4 <= 0 && v6 <= 0 && other <= 0 ? "none"
                : v4 > 0 && v6 <= 0 && other <= 0 ? "v4"
                : v6 > 0 && v4 <= 0 && other <= 0 ? "v6"
                : other > 0 && v4 <= 0 && v6 <= 0 ? "empty" : "mixed";
        // "no_wa_flow" only when the four outcome counters and the three family counters each sum
        // to zero or less.
        String claim = noDownlink + emptyDest + listed + completed <= 0 && v4 + v6 + other <= 0 ? "no_wa_flow" : "ok";
        return new WaRateSnapshot(noDownlink, emptyDest, listed, completed, family, claim);
    }

    /**
     * Limits shared by sampleRate and sampleThroughput.
     */
    private static final class SampleState {
        /**
         * The longest interval, in ms, that one sampleThroughput tick may add to active or idle
         * time; the rate itself still uses the real interval. Only sampleThroughput applies it.
         */
        static final long MAX_DT_MS = 10_000;

        /**
         * 16384 bytes per second. A sample at or above this, with some new bytes, counts as
         * streaming or active.
         */
        static final long RATE_LINE_BPS = 16 * 1024;

        /**
         * 268435456 bytes per second. A faster sample is counted as over limit and otherwise
         * discarded.
         */
        static final long RATE_SPIKE_BPS = 256 * 1024 * 1024;
    }

    /**
     * Hashes the UTF-8 bytes of the input with SHA-256 and keeps the first 6 digest bytes as 12
     * lowercase hex digits after the "pkgsha1:" prefix. Any failure, a null input included, gives
     * "pkgsha1:err". Callers use it for package names and for wa destination hosts.
     */
    public static String packageDigestLabel(String ownerPackage) {
        try {
            MessageDigest d = MessageDigest.getInstance("SHA-256");
            byte[] bs = ownerPackage.getBytes(StandardCharsets.UTF_8);
            byte[] digest = d.digest(bs);
            StringBuilder sb = new StringBuilder("pkgsha1:");
            for (int i = 0; i < 6; i++) {
                sb.append(String.format("%02x", digest[i] & 0xff));
            }
            return sb.toString();
        } catch (Throwable ignored) {
            return "pkgsha1:err";
        }
    }

    /**
     * A plain text prefix test on the lowercased host. The address is not normalized, so only a
     * textual form that starts with a listed prefix matches.
     */
    public static boolean matchesIpv6Prefix(String hostLower) {
        String host = hostLower.toLowerCase(Locale.ROOT);
        for (String prefix : DownlinkStats.gvIpv6Prefixes) {
            if (host.startsWith(prefix)) return true;
        }
        return false;
    }

    /**
     * A host matches a suffix when it equals the suffix or ends with a dot plus the suffix. So
     * "a.example.com" matches "example.com", but "badexample.com" does not.
     */
    public static boolean matchesDomainSuffix(String hostLower) {
        String h = hostLower.toLowerCase(Locale.ROOT);
        for (String suffix : DownlinkStats.gvDomains) {
            if (h.equals(suffix) || h.endsWith("." + suffix)) return true;
        }
        return false;
    }

    /**
     * Counts a tg match for a domain unless it falls under an excluded suffix; empty domains and
     * non-matching ones record nothing. Returning after the first matching suffix counts a domain
     * covered by several suffixes once per call, though each call counts again.
     */
    public static void recordDomainMatch(Connection c, String domain) {
        if (domain.length() == 0) return;
        String lowerDomain = domain.toLowerCase(Locale.ROOT);

        for (String suffix : DownlinkStats.tgExcludedDomains) {
            if (lowerDomain.equals(suffix) || lowerDomain.endsWith("." + suffix)) {
                return;
            }
        }

        for (String suffix : DownlinkStats.tgDomains) {
            if (!lowerDomain.equals(suffix) && !lowerDomain.endsWith("." + suffix)) {
                continue;
            }
            DownlinkStats.tgMatched.incrementAndGet();
            String dest;
            // A getDestination that throws or returns null leaves an empty destination, which
            // gives an empty host and no port.
            try {
                dest = c.getDestination();
                if (dest == null) {
                    dest = "";
                }
            } catch (Throwable ignored) {
                dest = "";
            }
            String ip = hostOnly(dest);

            String port = "";
            if (dest.length() != 0) {

                if (dest.startsWith("[")) {
                    int cb = dest.indexOf(']');
                    if (cb >= 1 && cb < dest.length() - 1 && dest.charAt(cb + 1) == ':') {
                        port = dest.substring(cb + 2);
                    }
                } else {
                    int colon = dest.lastIndexOf(':');
                    if (colon >= 1 && colon < dest.length() - 1) {
                        port = dest.substring(colon + 1);
                    }
                }
            }
            int ipVer = 0;
            try {
                ipVer = c.getIPVersion();
            } catch (Throwable ignored) {
            }
            boolean hasColon = ip.contains(":");
            if (ipVer == 6 || hasColon) {
                DownlinkStats.tgDestV6.incrementAndGet();
            } else if (ipVer == 4 || (ip.length() > 0 && !hasColon)) {
                DownlinkStats.tgDestV4.incrementAndGet();
            } else {
                DownlinkStats.tgDestOther.incrementAndGet();
            }
            // An existing port keeps counting. A new port is added only while fewer than 16 are
            // held, and later new ports are dropped. The lock keeps the size check and the insert
            // together.
            if (port.length() > 0) {
                ConcurrentHashMap<String, AtomicLong> m = DownlinkStats.tgPorts;
                synchronized (m) {

                    AtomicLong hit = m.get(port);

                    if (hit != null) {
                        hit.incrementAndGet();
                    } else if (m.size() < 16) {
                        m.computeIfAbsent(port, k -> new AtomicLong(0)).incrementAndGet();
                    }
                }
            }
            long downlink = 0;
            try {
                downlink = c.getDownlinkTotal();
            } catch (Throwable ignored) {
            }
            long closedAt = 0;
            try {
                closedAt = c.getClosedAt();
            } catch (Throwable ignored) {
            }
            // Downlink takes precedence over close state, and an open connection with no downlink
            // counts in neither.
            if (downlink > 0) {
                DownlinkStats.tgWithDownlink.incrementAndGet();
            } else if (closedAt > 0) {
                DownlinkStats.tgClosedEmpty.incrementAndGet();
            }
            return;
        }
    }

    /**
     * Records wa traffic for a connection that has an ID and whose domain matches a waDomains
     * suffix. The domain is compared as given, so it relies on the caller's lowercasing. A
     * connection with no ID or no domain match leaves every counter untouched.
     */
    public static void recordWaFlow(Connection c, String domain) {
        String id;
        try {
            id = c.getID();
            if (id == null) id = "";
        } catch (Throwable ignored) {
            id = "";
        }
        if (id.length() == 0) return;
        boolean domainHit = false;
        if (domain.length() > 0) {
            for (String suffix : DownlinkStats.waDomains) {
                if (domain.equals(suffix) || domain.endsWith("." + suffix)) {
                    domainHit = true;
                    break;
                }
            }
        }

        // The address family is worked out as in recordDomainMatch: version 6 or a colon means 6,
        // version 4 or a non-empty host means 4, and anything else gives 0.
        String dest;
        try {
            dest = c.getDestination();
            if (dest == null) dest = "";
        } catch (Throwable ignored) {
            dest = "";
        }
        String ip = hostOnly(dest);
        int ipVer = 0;
        try {
            ipVer = c.getIPVersion();
        } catch (Throwable ignored) {
        }
        int ipFamily = 0;
        boolean colonIp = ip.contains(":");
        if (ipVer == 6 || colonIp) ipFamily = 6;
        else if (ipVer == 4 || (ip.length() > 0 && !colonIp)) ipFamily = 4;
        if (!domainHit) {
            return;
        }

        // recordFlowBytes keeps its own per-ID slot. A failure there is swallowed so the counts
        // below still rise.
        try {
            recordFlowBytes(c, ip, ipFamily);
        } catch (Throwable ignored) {
        }

        // domainHit is true past the check above, so waConnections, waMatched and waDomainMatched
        // rise together on each call.
        DownlinkStats.waConnections.incrementAndGet();
        DownlinkStats.waMatched.incrementAndGet();
        if (domainHit) DownlinkStats.waDomainMatched.incrementAndGet();
        if (ipFamily == 4) DownlinkStats.waV4.incrementAndGet();
        else if (ipFamily == 6) DownlinkStats.waV6.incrementAndGet();
        long down = 0;
        try {
            down = c.getDownlinkTotal();
        } catch (Throwable ignored) {
        }
        // Each call with downlink counts again, as there is no per-ID check here.
        if (down > 0) DownlinkStats.waWithDownlink.incrementAndGet();

        String family = (ipFamily == 6) ? "v6" : "other_v4";
        // The digest here is taken of the destination host. Flows with no family (ipFamily 0) share the
        // "other_v4" label.
        String aggKey = packageDigestLabel(ip) + ":" + family;
        // The digest table holds at most 64 keys added here. An existing key keeps counting, and a
        // new key past the cap is dropped.
        ConcurrentHashMap<String, AtomicLong> m = DownlinkStats.waDigestCounts;
        synchronized (m) {
            AtomicLong count = m.get(aggKey);
            if (count != null) {
                count.incrementAndGet();
            } else if (m.size() < 64) {
                m.computeIfAbsent(aggKey, k -> new AtomicLong(0)).incrementAndGet();
            }
        }
    }

    /**
     * Records gv traffic. A connection counts when its host matches an IPv6 prefix or an IPv4 CIDR
     * rule, or its domain matches a suffix; other connections, and those without an ID, return
     * early. Each counted call raises gvConnections and the per-ID downlink maximum, and address
     * matches also get an owner record, made once per ID.
     */
    public static void recordConnectionOwner(Connection c, String domain) {
        String id;
        try {
            id = c.getID();
            if (id == null) id = "";
        } catch (Throwable ignored) {
            id = "";
        }
        if (id.length() == 0) return;
        String dest;
        try {
            dest = c.getDestination();
            if (dest == null) dest = "";
        } catch (Throwable ignored) {
            dest = "";
        }
        String ip = hostOnly(dest);

        boolean destMatched = false;
        int ipVer = 0;
        try {
            ipVer = c.getIPVersion();
        } catch (Throwable ignored) {
        }
        boolean byDomain = domain.length() > 0 && matchesDomainSuffix(domain);

        int ipFamily = 0;
        // A host without a colon that does not parse as a dotted quad, such as a name, matches no
        // address rule.
        if (ip.length() > 0) {
            if (ip.contains(":")) {
                if (matchesIpv6Prefix(ip)) {
                    destMatched = true;
                    ipFamily = 6;
                }
            } else {
                Long lv = parseIpv4(ip);
                if (lv != null && matchesCidrRule(lv)) {
                    destMatched = true;
                    ipFamily = 4;
                }
            }
        }

        if (!destMatched && !byDomain) return;

        // Counts calls, not distinct IDs, so a connection passed in three updates adds 3.
        DownlinkStats.gvConnections.incrementAndGet();

        long downlink = 0;
        try {
            downlink = c.getDownlinkTotal();
        } catch (Throwable ignored) {
        }
        FlowMap<Long> m = DownlinkStats.gvFlowDownlink;
        synchronized (m) {
            // Keeps the largest value seen: a stored 1000 stays when 800 arrives, and 1200
            // replaces it.
            Long prev = m.get(id);
            if (prev == null || downlink > prev) {
                m.put(id, downlink);
            }
        }

        // An address match takes priority, so gvDomainOnly counts only connections whose host
        // matched no rule.
        if (destMatched) {
            DownlinkStats.gvDestMatched.incrementAndGet();
            if (ipFamily == 4) DownlinkStats.gvDestV4.incrementAndGet();
            else if (ipFamily == 6) DownlinkStats.gvDestV6.incrementAndGet();
        } else if (byDomain) {
            DownlinkStats.gvDomainOnly.incrementAndGet();
        }

        if (destMatched) {
            long bytes = 0;
            try {
                bytes = c.getDownlinkTotal();
            } catch (Throwable ignored) {
            }
            // The record stores the address family found by the match instead of the core's
            // reported IP version.
            if (ipFamily != 0) {
                ipVer = ipFamily;
            }
            // The owner is resolved on each address-matched call, but only the first call for an
            // ID stores it.
            ProcessOwner own = resolveProcessOwner(c);
            FlowMap<FlowOwnerRecord> m2 = DownlinkStats.gvOwnerFlows;
            synchronized (m2) {
                FlowOwnerRecord s = m2.get(id);
                if (s == null) {

                    // The observation counters and owner-bucket counters rise once per ID here.
                    // owner_unresolved and gms_helper both feed ownerUnresolved; user_app and self
                    // feed none of them.
                    m2.put(id, new FlowOwnerRecord(own.bucket, ipVer, bytes));
                    DownlinkStats.ownerObservations.incrementAndGet();
                    if (!own.bucket.equals("processinfo_null")) {
                        DownlinkStats.ownerResolvedObservations.incrementAndGet();
                    }

                    switch (own.bucket) {
                        case "owner_unresolved":
                            DownlinkStats.ownerUnresolved.incrementAndGet();
                            break;
                        case "processinfo_null":
                            DownlinkStats.ownerProcessInfoNull.incrementAndGet();
                            break;
                        case "not_allowlisted":
                            DownlinkStats.ownerNotAllowlisted.incrementAndGet();
                            break;
                        case "gms_helper":
                            DownlinkStats.ownerUnresolved.incrementAndGet();
                            break;
                        default:
                            break;
                    }
                } else if (bytes > s.bytes) {
                    s.bytes = bytes;
                }
            }
        }
    }

    /**
     * ipFamily 4 and 6 select their family counter. Any other value, 0 included, counts as other.
     */
    public static void recordFlowBytes(Connection c, String ip, int ipFamily) {
        switch (ipFamily) {
            case 4:
                DownlinkStats.waDestV4.incrementAndGet();
                break;
            case 6:
                DownlinkStats.waDestV6.incrementAndGet();
                break;
            default:
                DownlinkStats.waDestOther.incrementAndGet();
                break;
        }
        // Each getter is guarded on its own. One that fails leaves its value at 0 or "", and the
        // others are still read.
        long up = 0, down = 0, closedAt = 0;
        try {
            down = c.getDownlinkTotal();
        } catch (Throwable ignored) {
        }
        try {
            up = c.getUplinkTotal();
        } catch (Throwable ignored) {
        }
        try {
            closedAt = c.getClosedAt();
        } catch (Throwable ignored) {
        }
        String outbound = "";
        try {
            String o = c.getOutbound();
            if (o != null) outbound = o;
        } catch (Throwable ignored) {
        }
        String outboundLc = outbound.toLowerCase(Locale.ROOT);
        String ot = "";
        try {
            String t = c.getOutboundType();
            if (t != null) ot = t;
        } catch (Throwable ignored) {
        }
        String otypeLc = ot.toLowerCase(Locale.ROOT);
        String rule = "";
        try {
            String r = c.getRule();
            if (r != null) rule = r;
        } catch (Throwable ignored) {
        }
        String ruleLc = rule.toLowerCase(Locale.ROOT);
        boolean outboundHitsList = false;

        // A keyword hits when it is found in the lowercased outbound name, type or rule. Keywords
        // are compared as stored, so one with uppercase letters cannot match.
        outboundLoop:
        for (String keyword : DownlinkStats.waOutboundKeywords) {
            if (outboundLc.contains(keyword) || otypeLc.contains(keyword) || ruleLc.contains(keyword)) {
                outboundHitsList = true;
                break outboundLoop;
            }
        }

        // 3 = listed outbound, 2 = direct, 1 = other outbound, 0 = unknown
        long outKind = 0;
        // Listed takes precedence over direct, and direct over other. Outbound "Direct-Out"
        // lowercases to contain "direct" and gives 2. "direct" in the rule alone does not count,
        // and an empty name and type give 0.
        if (outboundHitsList) {
            outKind = 3;
        } else if (outboundLc.contains("direct") || otypeLc.contains("direct")) {
            outKind = 2;
        } else if (outboundLc.length() > 0 || otypeLc.length() > 0) {
            outKind = 1;
        }
        String id = "";
        try {
            String value = c.getID();
            if (value != null) id = value;
        } catch (Throwable ignored) {
        }
        // Slots are updated in place without a lock. Uplink and downlink only grow, and the kind
        // is replaced only by a non-zero one, so a later unknown never erases a known kind. A new
        // ID gets a slot only while fewer than waMaxSlots exist.
        if (id.length() > 0) {

            ConcurrentHashMap<String, long[]> m = DownlinkStats.waFlowSlots;
            long[] slot = m.get(id);
            if (slot != null) {
                if (up > slot[0]) slot[0] = up;
                if (down > slot[1]) slot[1] = down;
                if (outKind != 0) slot[2] = outKind;
            } else if (m.size() < DownlinkStats.waMaxSlots) {
                m.put(id, new long[]{up, down, outKind});
            }
        }

        // At most one outcome counts per call, checked in this order. A flow that has downlink, is
        // still open and has a host counts in none; for example, down 500 with closedAt 0.
        if (outboundHitsList) {
            DownlinkStats.waListedOutbound.incrementAndGet();
        } else if (ip.length() == 0) {

            DownlinkStats.waEmptyDest.incrementAndGet();
        } else if (down > 0 && closedAt > 0) {

            DownlinkStats.waCompleted.incrementAndGet();
        } else if (down <= 0) {
            DownlinkStats.waNoDownlink.incrementAndGet();
        }
    }

    /**
     * Counts connections by lowercased outbound type; an empty or unreadable type records nothing.
     * The hysteria group counts each call, plus downlink or closed-empty. The listed TLS-based
     * types count only calls with downlink, and types matching neither group are ignored.
     */
    public static void recordOutboundType(Connection c) {
        String ot = "";
        try {
            String t = c.getOutboundType();
            if (t != null) ot = t;
        } catch (Throwable ignored) {
        }
        String type = ot.toLowerCase(Locale.ROOT);
        if (type.length() == 0) return;
        long down = 0;
        try {
            down = c.getDownlinkTotal();
        } catch (Throwable ignored) {
        }
        long closedAt = 0;
        try {
            closedAt = c.getClosedAt();
        } catch (Throwable ignored) {
        }
        if (type.contains("hysteria") || type.contains("hy2")) {
            DownlinkStats.hy2Connections.incrementAndGet();

            if (down > 0) {
                DownlinkStats.hy2WithDownlink.incrementAndGet();
            } else if (closedAt > 0) {

                DownlinkStats.hy2ClosedEmpty.incrementAndGet();
            }
        } else if (type.contains("trojan") || type.contains("reality") || type.contains("sk6")
                || type.contains("anytls") || type.contains("vless") || type.contains("shadowtls")) {

            if (down > 0) DownlinkStats.tlsProxyWithDownlink.incrementAndGet();
        }
    }

    /**
     * Tracks the current owner of gv-matched connections whose owner bucket is user_app or self,
     * for buildOwnerStats.
     */
    public static void recordSelfOrUserApp(Connection c, String domain) {
        // && binds tighter than ||, so this is a domain-suffix match or an address match. The
        // address check runs only when the domain test fails.
        boolean matchedGoogleVideo = domain.length() > 0 && matchesDomainSuffix(domain) || matchesGoogleVideoAddress(c);
        if (!matchedGoogleVideo) return;
        ProcessOwner own = resolveProcessOwner(c);

        // Other buckets, processinfo_null included, are ignored and leave any existing record
        // unchanged.
        if (!own.bucket.equals("user_app") && !own.bucket.equals("self")) return;
        String id;
        try {
            id = c.getID();
            if (id == null) id = "";
        } catch (Throwable ignored) {
            id = "";
        }
        if (id.length() == 0) return;
        long bytes = 0;
        try {
            bytes = c.getDownlinkTotal();
        } catch (Throwable ignored) {
        }
        FlowMap<UnknownFlowRecord> m = DownlinkStats.candidateFlows;
        synchronized (m) {
            UnknownFlowRecord s = m.get(id);
            if (s == null) {
                s = new UnknownFlowRecord();
                s.owner = own.bucket;
                s.bytes = bytes;
                m.put(id, s);
            } else {
                // Unlike gvOwnerFlows, the owner is replaced on each call with the latest
                // resolution, while the bytes only grow.
                s.owner = own.bucket;
                if (bytes > s.bytes) s.bytes = bytes;
            }
        }
    }

    /** True when the connection's destination address is a googlevideo one (IPv6 prefix or IPv4 range). */
    public static boolean matchesGoogleVideoAddress(Connection c) {
        String dest;
        try {
            dest = c.getDestination();
            if (dest == null) dest = "";
        } catch (Throwable ignored) {
            dest = "";
        }
        String ip = hostOnly(dest);
        // An empty host fails. A colon selects the IPv6 prefix test; otherwise the host must parse
        // as a dotted quad inside a CIDR rule, so a name never matches.
        if (ip.length() == 0) return false;
        if (ip.contains(":")) return matchesIpv6Prefix(ip);
        Long lv = parseIpv4(ip);
        return lv != null && matchesCidrRule(lv);
    }

    /**
     * A googlevideo connection (matched as in recordSelfOrUserApp) is counted and its owner resolved once, when its
     * ID first enters seenFlows. An allowlisted user app's connection becomes a ytFlows entry, counted under its
     * package's digest label, whose bytes only grow and whose close time follows the connection; any other owner
     * counts as unmatched.
     */
    public static void recordYoutubeFlow(Connection c, String domain) {
        String id;
        long bytes = 0, closedAt = 0;
        // All three reads share one guard. If the byte or close getter throws after the ID was
        // read, the ID is reset to "" and the connection is skipped entirely.
        try {
            id = c.getID();
            if (id == null) id = "";
            bytes = c.getDownlinkTotal();
            closedAt = c.getClosedAt();
        } catch (Throwable ignored) {
            id = "";
        }
        boolean byDomain = domain.length() > 0 && matchesDomainSuffix(domain);
        // Returns when there is no ID, or when neither the domain nor the address matches.
        if (id.length() == 0 || !byDomain && !matchesGoogleVideoAddress(c)) return;
        // A known ID only refreshes its ytFlows entry, if it has one. Owners are never resolved
        // again, so IDs that were not user apps stay counted as unmatched until resetCounters
        // clears seenFlows.
        if (!DownlinkStats.seenFlows.add(id)) {
            synchronized (DownlinkStats.ytFlows) {
                UserFlowEntry entry = DownlinkStats.ytFlows.get(id);
                if (entry != null) {
                    if (bytes > entry.bytes) entry.bytes = bytes;
                    // closedAt follows the latest read, even back to 0.
                    entry.closedAt = closedAt;
                }
            }
            return;
        }
        DownlinkStats.ytFlowCount.incrementAndGet();
        // A miss means the flow matched by address but not by domain.
        if (!byDomain) DownlinkStats.ytDomainMisses.incrementAndGet();
        ProcessOwner own = resolveProcessOwner(c);
        DownlinkStats.ownerLookups.incrementAndGet();
        // The ternaries pick which counter to raise. idEvidence "none" comes only from a
        // processinfo_null owner, which therefore lands in ownerConfidenceNone.
        boolean unavailable = own.bucket.equals("processinfo_null");
        (unavailable ? DownlinkStats.ownerUnavailable : DownlinkStats.ownerResolved).incrementAndGet();
        (own.idEvidence.equals("high") ? DownlinkStats.ownerConfidenceHigh
                : own.idEvidence.equals("low") ? DownlinkStats.ownerConfidenceLow : DownlinkStats.ownerConfidenceNone)
                .incrementAndGet();
        if (!own.bucket.equals("user_app")) {
            DownlinkStats.ytUnmatchedFlows.incrementAndGet();
            return;
        }
        // Only user-app flows become entries. packageName is never null, because
        // resolveProcessOwner falls back to "".
        UserFlowEntry entry = new UserFlowEntry();
        entry.packageName = own.pkg;
        entry.bytes = bytes;
        entry.closedAt = closedAt;
        synchronized (DownlinkStats.ytFlows) {
            DownlinkStats.ytFlows.put(id, entry);
        }
        DownlinkStats.ytUserFlows.incrementAndGet();
        // Counts per digest label of the package, not per package name. Unlike the wa digest
        // table, this map has no cap.
        DownlinkStats.ytEntryCounts.computeIfAbsent(packageDigestLabel(own.pkg), k -> new AtomicLong()).incrementAndGet();
    }

    /**
     * Writes a list of alternating names and values as "name=value" pairs joined by '&'; a null
     * value writes the name alone, so ["a","1","b",null] gives "a=1&b". The list size must be
     * even, or the last get runs past the end. It reverses parseQuery.
     */
    public static void writeQuery(StringBuilder out, List<String> nameAndValues) {
        for (int i = 0, size = nameAndValues.size(); i < size; i += 2) {
            String name = nameAndValues.get(i);
            String value = nameAndValues.get(i + 1);
            if (i > 0) out.append('&');
            out.append(name);
            if (value != null) {
                out.append('=');
                out.append(value);
            }
        }
    }

    public static boolean matchesCidrRule(long ip) {
        for (Ipv4Cidr rule : DownlinkStats.gvIpv4Cidrs) {
            long mask = rule.prefix == 0 ? 0 : (0xFFFFFFFFL << (32 - rule.prefix)) & 0xFFFFFFFFL;
            if ((ip & mask) == (rule.base & mask)) return true;
        }
        return false;
    }

    /**
     * Packs a.b.c.0 into one value, so (10, 1, 2) gives 0x0A010200. Each octet should be 0 to 255,
     * since larger values spill into the next octet's bits.
     */
    public static final Ipv4Cidr makeCidrRule(FlowMonitor monitor, int a, int b, int c, int maskBits) {
        long base = ((long) b << 16)
                | ((long) a << 24)
                | ((long) c << 8)
                | 0L;
        return new Ipv4Cidr(base, maskBits);
    }

    public static Long parseIpv4(String s) {
        List<String> parts = StringUtils.split(s, new char[]{'.'});
        if (parts.size() != 4) return null;
        long ip = 0;
        for (String p : parts) {
            Integer v = IntParser.parseOrNull(p);
            if (v == null || v < 0 || v > 255) return null;
            ip = (ip << 8) | v;
        }
        return ip;
    }

    /**
     * Maps a connection's process info to an owner bucket, package and evidence level; missing
     * process info gives "processinfo_null" with evidence "none". At most 8 package names are
     * read, skipping null and empty ones. The first one is the package, falling back to the user
     * name and then to "". Any failing getter is swallowed.
     */
    public static ProcessOwner resolveProcessOwner(Connection c) {
        ProcessInfo processInfo = null;
        try {
            processInfo = c.getProcessInfo();
        } catch (Throwable ignored) {
        }
        if (processInfo == null) return new ProcessOwner("processinfo_null", "", "none");

        ArrayList<String> pkgs = new ArrayList<>(2);
        try {
            StringIterator it = processInfo.packageNames();
            int scanned = 0;
            while (it != null && it.hasNext() && scanned < 8) {
                scanned++;
                String v = it.next();
                if (v != null && v.length() > 0) pkgs.add(v);
            }
        } catch (Throwable ignored) {
        }
        int uid = -1;
        try {
            uid = processInfo.getUserID();
        } catch (Throwable ignored) {
        }

        String pkg = (String) CollectionUtils.firstOrNull(pkgs);
        if (pkg == null) {
            String userName = null;
            try {
                userName = processInfo.getUserName();
            } catch (Throwable ignored) {
            }
            if (userName != null && userName.length() > 0) pkg = userName;
            if (pkg == null) pkg = "";
        }

        String idEvidence;
        // Evidence is "high" only for exactly one package and a positive uid. Two packages sharing
        // a uid, uid 0, or an unreadable uid give "low".
        if (pkgs.size() == 1 && uid > 0) {
            idEvidence = "high";
        } else {
            idEvidence = "low";
        }

        String bucket;
        // Order matters: the com.pelvalin. prefix and the GMS package are classified before the
        // allowlist, so they never count as user_app even when listed.
        if (pkg.length() == 0) {
            bucket = "owner_unresolved";
        } else if (pkg.startsWith("com.pelvalin.")) {
            bucket = "self";
        } else if (pkg.equals("com.google.android.gms")) {
            bucket = "gms_helper";
        } else if (DownlinkStats.allowlistedPackages.contains(pkg)) {
            bucket = "user_app";
        } else {
            bucket = "not_allowlisted";
        }
        return new ProcessOwner(bucket, pkg, idEvidence);
    }

    /**
     * Turns user-app byte growth in gvOwnerFlows since the last call into a rate. The first call
     * after a reset only records the time, and the bytes it consumes are not counted. For example,
     * 300000 new bytes over 1500 ms give 200000 bytes per second, a streaming sample, and possibly
     * a new peak.
     */
    public static void sampleRate() {
        long now = System.nanoTime();
        long totalDelta = 0L;
        synchronized (DownlinkStats.gvOwnerFlows) {
            for (FlowOwnerRecord s : DownlinkStats.gvOwnerFlows.values()) {
                long d = s.bytes - s.sampledBytes;
                // Each record's baseline moves forward, but only user_app growth is summed.
                if (d > 0 && s.owner.equals("user_app")) totalDelta += d;
                s.sampledBytes = s.bytes;
            }
        }
        synchronized (DownlinkStats.gvRateLock) {
            if (DownlinkStats.gvSamplerStarted) {
                long dtMs = (now - DownlinkStats.gvLastSampleNanos) / 1_000_000L;
                DownlinkStats.gvLastSampleNanos = now;
                // A zero-length interval skips the sample, yet the deltas above are already
                // consumed.
                if (dtMs <= 0) return;
                long bps = totalDelta * 1000L / dtMs;
                // A sample above the spike limit is counted and dropped, leaving the peak
                // unchanged.
                if (bps > SampleState.RATE_SPIKE_BPS) {
                    DownlinkStats.gvOverLimitSamples.incrementAndGet();
                    return;
                }
                if (bps > DownlinkStats.gvPeakBps) DownlinkStats.gvPeakBps = bps;
                if (bps >= SampleState.RATE_LINE_BPS && totalDelta > 0) {
                    DownlinkStats.gvStreamingSamples.incrementAndGet();
                }
            } else {
                DownlinkStats.gvSamplerStarted = true;
                DownlinkStats.gvLastSampleNanos = now;
            }
        }
    }

    /**
     * Clears the counters, maps and sampler state that the recorders and builders use. Clearing
     * seenFlows makes the next update resolve yt owners again, and clearing the sampler flags
     * makes each sampler's next call only re-arm. A failure in TrafficStats.reset is swallowed so
     * the rest still runs.
     */
    public static void resetCounters() {
        DownlinkStats.seenFlows.clear();
        DownlinkStats.seenFlowsPrimed = false;
        try {
            TrafficStats.reset();
        } catch (Throwable ignored) {
        }
        DownlinkStats.ytFlowCount.set(0);
        DownlinkStats.ytDomainMisses.set(0);
        synchronized (DownlinkStats.ytFlows) {
            DownlinkStats.ytFlows.clear();
        }
        DownlinkStats.ytUserFlows.set(0);
        DownlinkStats.ytUnmatchedFlows.set(0);
        DownlinkStats.ownerResolved.set(0);
        DownlinkStats.ownerUnavailable.set(0);
        DownlinkStats.ownerLookups.set(0);
        synchronized (DownlinkStats.ytRateLock) {
            DownlinkStats.ytSamplerStarted = false;
            DownlinkStats.ytLastSampleNanos = 0;
            DownlinkStats.ytActiveMs.set(0);
            DownlinkStats.ytIdleMs.set(0);
            DownlinkStats.ytStallEvents.set(0);
            DownlinkStats.ytOverLimitSamples.set(0);
            DownlinkStats.ytLongestRunMs = 0;
            DownlinkStats.ytCurrentRunMs = 0;
            DownlinkStats.ytInRun = false;
        }
        synchronized (DownlinkStats.gvOwnerFlows) {
            DownlinkStats.gvOwnerFlows.clear();
        }
        synchronized (DownlinkStats.gvFlowDownlink) {
            DownlinkStats.gvFlowDownlink.clear();
        }
        DownlinkStats.gvReverseFlows.set(0);
        DownlinkStats.gvReverseFlowsWithDownlink.set(0);
        DownlinkStats.gvConnections.set(0);
        DownlinkStats.gvDestMatched.set(0);
        DownlinkStats.gvDomainOnly.set(0);
        DownlinkStats.gvDestV4.set(0);
        DownlinkStats.gvDestV6.set(0);
        DownlinkStats.gvStreamingSamples.set(0);
        DownlinkStats.gvOverLimitSamples.set(0);
        synchronized (DownlinkStats.gvRateLock) {
            DownlinkStats.gvSamplerStarted = false;
            DownlinkStats.gvLastSampleNanos = 0;
            DownlinkStats.gvPeakBps = 0;
        }
        DownlinkStats.ownerProcessInfoNull.set(0);
        DownlinkStats.ownerNotAllowlisted.set(0);
        DownlinkStats.ownerUnresolved.set(0);
        DownlinkStats.ownerResolvedObservations.set(0);
        DownlinkStats.ownerObservations.set(0);
        DownlinkStats.ytEntryCounts.clear();
        DownlinkStats.ownerConfidenceHigh.set(0);
        DownlinkStats.ownerConfidenceLow.set(0);
        DownlinkStats.ownerConfidenceNone.set(0);
        DownlinkStats.gvLastTick = 0;

        DownlinkStats.waConnections.set(0);
        DownlinkStats.waWithDownlink.set(0);
        DownlinkStats.waV4.set(0);
        DownlinkStats.waV6.set(0);
        DownlinkStats.waOtherMatches.set(0);
        DownlinkStats.waDomainMatched.set(0);
        DownlinkStats.waMatched.set(0);
        synchronized (DownlinkStats.waDigestCounts) {
            DownlinkStats.waDigestCounts.clear();
        }
        DownlinkStats.waFlowSlots.clear();
        DownlinkStats.waNoDownlink.set(0);
        DownlinkStats.waEmptyDest.set(0);
        DownlinkStats.waListedOutbound.set(0);
        DownlinkStats.waCompleted.set(0);
        DownlinkStats.waDestV4.set(0);
        DownlinkStats.waDestV6.set(0);
        DownlinkStats.waDestOther.set(0);
        DownlinkStats.tgMatched.set(0);
        DownlinkStats.tgWithDownlink.set(0);
        DownlinkStats.tgClosedEmpty.set(0);
        DownlinkStats.tgDestV4.set(0);
        DownlinkStats.tgDestV6.set(0);
        DownlinkStats.tgDestOther.set(0);

        synchronized (DownlinkStats.tgPorts) {
            DownlinkStats.tgPorts.clear();
        }
        DownlinkStats.hy2Connections.set(0);
        DownlinkStats.hy2WithDownlink.set(0);
        DownlinkStats.hy2ClosedEmpty.set(0);
        DownlinkStats.tlsProxyWithDownlink.set(0);

        synchronized (DownlinkStats.candidateFlows) {
            DownlinkStats.candidateFlows.clear();
        }
        DownlinkStats.candidateUidFlows.set(0);
    }

    /**
     * Works like sampleRate but over ytFlows entries, and also tracks active and idle time and
     * runs of active samples. For example, 600000 new bytes over 15000 ms give 40000 bytes per
     * second, so 10000 ms (the cap) goes to active time and to the current run.
     */
    public static void sampleThroughput() {
        long now = System.nanoTime();
        long totalDelta = 0;
        synchronized (DownlinkStats.ytFlows) {
            for (UserFlowEntry e : DownlinkStats.ytFlows.values()) {
                long bytes = e.bytes;
                long delta = bytes - e.sampledBytes;
                if (delta > 0) totalDelta += delta;
                e.sampledBytes = bytes;
            }
        }
        synchronized (DownlinkStats.ytRateLock) {
            if (DownlinkStats.ytSamplerStarted) {
                long dtMs = (now - DownlinkStats.ytLastSampleNanos) / 1_000_000L;
                DownlinkStats.ytLastSampleNanos = now;
                if (dtMs <= 0) return;
                long bps = totalDelta * 1000L / dtMs;
                if (bps > SampleState.RATE_SPIKE_BPS) {
                    DownlinkStats.ytOverLimitSamples.incrementAndGet();
                    return;
                }
                // The cap applies after the rate is computed, so a long gap is rated over its real
                // length but credits at most 10 s of time.
                if (dtMs > SampleState.MAX_DT_MS) dtMs = SampleState.MAX_DT_MS;
                if (bps >= SampleState.RATE_LINE_BPS && totalDelta > 0) {
                    DownlinkStats.ytActiveMs.addAndGet(dtMs);
                    DownlinkStats.ytCurrentRunMs += dtMs;
                    if (DownlinkStats.ytCurrentRunMs > DownlinkStats.ytLongestRunMs) {
                        DownlinkStats.ytLongestRunMs = DownlinkStats.ytCurrentRunMs;
                    }
                    DownlinkStats.ytInRun = true;
                } else {
                    DownlinkStats.ytIdleMs.addAndGet(dtMs);
                    // Going idle after an active run counts one stall and ends the run.
                    if (DownlinkStats.ytInRun) DownlinkStats.ytStallEvents.incrementAndGet();
                    DownlinkStats.ytCurrentRunMs = 0;
                    DownlinkStats.ytInRun = false;
                }
            } else {
                DownlinkStats.ytSamplerStarted = true;
                DownlinkStats.ytLastSampleNanos = now;
            }
        }
    }

    public static String hostOnly(String dest) {
        if (dest.length() == 0) return "";
        if (!dest.startsWith("[")) {
            int ipColon = dest.lastIndexOf(':');
            return ipColon > 0 ? dest.substring(0, ipColon) : dest;
        } else {
            int close = dest.indexOf(']');
            return close > 1 ? dest.substring(1, close) : "";
        }
    }

    /**
     * Splits a query into alternating names and values, with null for a name that has no '='.
     * "a=1&b&c=" gives ["a","1","b",null,"c",""]. An empty query gives ["", null], and a trailing
     * '&' adds a final "" with null. writeQuery rebuilds the text from this list.
     */
    public static ArrayList<String> parseQuery(String query) {
        ArrayList<String> names = new ArrayList<>();
        int pos = 0;
        while (pos <= query.length()) {
            int ampersand = query.indexOf('&', pos);
            if (ampersand == -1) ampersand = query.length();

            int equals = query.indexOf('=', pos);
            // An '=' after the next '&' belongs to a later pair, so this pair has no value.
            if (equals == -1 || equals > ampersand) {
                names.add(query.substring(pos, ampersand));
                names.add(null); // No value for this name.
            } else {
                names.add(query.substring(pos, equals));
                names.add(query.substring(equals + 1, ampersand));
            }
            pos = ampersand + 1;
        }
        return names;
    }

    /**
     * Percent-encodes input[pos, limit), and returns it as a plain substring when no character
     * needs encoding. Flag bit 1 forces pos 0 and bit 2 forces the full length. Bits 8, 0x10, 0x20
     * and 0x40 switch off the already-encoded, strict, plus-as-space and unicode-allowed options,
     * which are on while their bit is clear.
     */
    public static String percentEncode(int pos, String input, int limit, String encodeSet, int flags) {
        if ((flags & 1) != 0) pos = 0;
        if ((flags & 2) != 0) limit = input.length();
        boolean alreadyEncoded = (flags & 8) == 0;
        boolean strict = (flags & 0x10) == 0;
        boolean plusIsSpace = (flags & 0x20) == 0;
        boolean unicodeAllowed = (flags & 0x40) == 0;

        int i = pos;
        while (i < limit) {
            int codePoint = input.codePointAt(i);
            // A character stays as it is only if it is not a control character or DEL, is ASCII or
            // unicode is allowed, is absent from encodeSet (checked with the code point cast to
            // char), and passes the '%' and '+' rules. In strict mode a '%' passes only when two
            // hex digits follow, so "%41" stays and "%zz" becomes "%25zz".
            if (codePoint >= 0x20
                    && codePoint != 0x7f
                    && (codePoint < 0x80 || unicodeAllowed)
                    && encodeSet.indexOf((char) codePoint) < 0
                    && (codePoint != '%' || alreadyEncoded && (!strict || isPercentEscapeAt(i, limit, input)))
                    && (codePoint != '+' || !plusIsSpace)) {
                i += Character.charCount(codePoint);
                continue;
            }
            // Slow path: the character at i requires encoding!
            SegmentedBuffer out = new SegmentedBuffer();
            // The scanned prefix is copied unchanged before encoding continues from i.
            out.writeUtf8Range(pos, i, input);
            SegmentedBuffer utf8 = null;
            int cp;
            for (; i < limit; i += Character.charCount(cp)) {
                cp = input.codePointAt(i);
                // In already-encoded mode, tab, newline, form feed and carriage return are dropped
                // from the output; otherwise they reach the encoding branch.
                if (!alreadyEncoded || cp != '\t' && cp != '\n' && cp != '\f' && cp != '\r') {
                    if (cp == '+' && plusIsSpace) {
                        // With plus-as-space on, a '+' stays "+" if the input is already encoded.
                        // Otherwise it becomes "%2B", so it is not read back as a space.
                        out.writeUtf8(alreadyEncoded ? "+" : "%2B");
                    } else if (cp >= 0x20
                            && cp != 0x7f
                            && (cp < 0x80 || unicodeAllowed)
                            && encodeSet.indexOf((char) cp) < 0
                            && (cp != '%' || alreadyEncoded && (!strict || isPercentEscapeAt(i, limit, input)))) {
                        // This character doesn't need encoding. Just copy it over.
                        out.writeCodePoint(cp);
                    } else {
                        // The code point is written as UTF-8, and each byte becomes '%' and two
                        // hex digits; U+00E9 gives the two bytes C3 and A9 and so two escapes. The
                        // buffer is made once and drained each time.
                        if (utf8 == null) {
                            utf8 = new SegmentedBuffer();
                        }
                        utf8.writeCodePoint(cp);
                        while (!utf8.exhausted()) {
                            byte b = utf8.readByte();
                            out.writeByte('%');
                            char[] digits = DerUniversalString.HEX_DIGITS;
                            out.writeByte(digits[(b & 0xff) >> 4 & 0xf]);
                            out.writeByte(digits[b & 0xf]);
                        }
                    }
                }
            }
            return out.readUtf8();
        }

        // Fast path: no characters in [pos..limit) required encoding.
        return input.substring(pos, limit);
    }

    /**
     * Decodes input[pos, limit), and returns a plain substring when it has no '%' or, with
     * plus-as-space on, no '+'. Flag bit 1 forces pos 0, bit 2 forces the full length, and bit 4
     * turns plus-as-space off. For example, "a%20b+c" gives "a b c".
     */
    public static String percentDecode(int pos, int limit, String input, int flags) {
        if ((flags & 1) != 0) pos = 0;
        if ((flags & 2) != 0) limit = input.length();
        boolean plusIsSpace = (flags & 4) == 0;

        int i = pos;
        while (i < limit) {
            char c = input.charAt(i);
            if (c != '%' && (c != '+' || !plusIsSpace)) {
                i++;
                continue;
            }
            SegmentedBuffer out = new SegmentedBuffer();
            out.writeUtf8Range(pos, i, input);
            while (i < limit) {
                int codePoint = input.codePointAt(i);
                int last;
                // An escape needs both hex digits before limit, so a "%2" at the end or a "%zz" is
                // copied through as text.
                if (codePoint == '%' && (last = i + 2) < limit) {
                    int high = HexCharUtils.hexValue(input.charAt(i + 1));
                    int low = HexCharUtils.hexValue(input.charAt(last));
                    if (high != -1 && low != -1) {
                        // Decoded bytes are gathered raw and read back as UTF-8 at the end, so
                        // "%C3%A9" yields one character.
                        out.writeByte((high << 4) + low);
                        i = Character.charCount(codePoint) + last;
                        continue;
                    }
                } else if (codePoint == '+' && plusIsSpace) {
                    out.writeByte(' ');
                    i++;
                    continue;
                }
                out.writeCodePoint(codePoint);
                i += Character.charCount(codePoint);
            }
            return out.readUtf8();
        }
        return input.substring(pos, limit);
    }

    /**
     * True when the '%' at pos is followed by two hex digits that both lie before limit.
     */
    public static boolean isPercentEscapeAt(int pos, int limit, String input) {
        return pos + 2 < limit
                && input.charAt(pos) == '%'
                && HexCharUtils.hexValue(input.charAt(pos + 1)) != -1
                && HexCharUtils.hexValue(input.charAt(pos + 2)) != -1;
    }

    public static ByteSequence byteStringOf(byte[] bytes) {
        int length = bytes.length;
        RangeChecks.checkOffsetAndCount(bytes.length, 0, length);
        return new ByteSequence(ArrayUtils.copyOfRange(bytes, 0, length));
    }

    public static final void addMovementRaw(VelocityTracker tracker, MotionEvent event) {
        // dx and dy are the distance between screen and view coordinates: rawX 300 with x 100
        // gives dx 200. The reverse offset after addMovement leaves the caller's event as it was.
        float dx = event.getRawX() - event.getX();
        float dy = event.getRawY() - event.getY();
        // Feed the tracker screen coordinates, then restore the event.
        event.offsetLocation(dx, dy);
        tracker.addMovement(event);
        event.offsetLocation(-dx, -dy);
    }

    /** Binary search over a newline-separated sorted table for the given labels joined by dots. */
    public static final String binarySearch(byte[] table, byte[][] labels, int labelIndex) {
        // low and high are byte offsets into the table, not line numbers. Each step lands on the
        // line around the midpoint.
        int low = 0;
        int high = table.length;
        while (low < high) {
            int mid;
            // Steps back to the '\n' before mid, or to -1 at the start, so that start is the first
            // byte of a line.
            for (mid = (low + high) / 2; mid > -1 && table[mid] != '\n'; mid--) {}
            int start = mid + 1;
            int offset = 1;
            int end;
            // Scans forward to the line's closing '\n'. The table must end with '\n', or this runs
            // past the array.
            while (true) {
                end = start + offset;
                if (table[end] == '\n') {
                    break;
                }
                offset++;
            }
            int length = end - start;
            int label = labelIndex;
            boolean expectDot = false;
            int byteInLabel = 0;
            int byteInTable = 0;
            int compare;
            // Compares the labels, as if joined by '.', against the line byte by byte as unsigned
            // values. Labels ["a","b"] are compared as "a.b".
            while (true) {
                int current;
                if (expectDot) {
                    current = '.';
                    expectDot = false;
                } else {
                    current = labels[label][byteInLabel] & 0xff;
                }
                compare = current - (table[start + byteInTable] & 0xff);
                if (compare != 0) {
                    break;
                }
                byteInTable++;
                byteInLabel++;
                if (byteInTable == length) {
                    break;
                }
                if (labels[label].length != byteInLabel) {
                    continue;
                }
                if (label == labels.length - 1) {
                    break;
                }
                label++;
                // -1 makes the increment after the dot comparison land on index 0 of the next
                // label.
                byteInLabel = -1;
                expectDot = true;
            }
            // A positive difference means the key sorts after this line, so the search moves past
            // it. A negative one falls through to high = mid.
            if (compare >= 0) {
                if (compare > 0) {
                    low = end + 1;
                    continue;
                }
                // When all compared bytes matched, the lengths decide. Equal remaining lengths
                // return the line; more remaining key bytes search later lines, and more remaining
                // table bytes search earlier ones.
                int tableRemaining = length - byteInTable;
                int labelsRemaining = labels[label].length - byteInLabel;
                label++;
                for (; label < labels.length; label++) {
                    labelsRemaining += labels[label].length;
                }
                if (labelsRemaining >= tableRemaining) {
                    if (labelsRemaining <= tableRemaining) {
                        return new String(table, start, length, StandardCharsets.UTF_8);
                    }
                    low = end + 1;
                    continue;
                }
            }
            high = mid;
        }
        return null;
    }

    /**
     * path.name() is the last path segment. The result is true when that segment does not end with
     * ".class".
     */
    public static final boolean isNotClassFile(Path path) {
        return !StringMatcher.endsWith(path.name(), ".class", true);
    }

    /**
     * Decodes base64 in either the standard or the URL-safe alphabet, skipping whitespace. It
     * returns null for any other character or for a single leftover character. Trailing '=' and
     * whitespace are trimmed first, so any '=' that remains is invalid.
     */
    public static ByteSequence decodeBase64(String input) {
        int limit;
        for (limit = input.length(); limit > 0; limit--) {
            char c = input.charAt(limit - 1);
            if (c != '=' && c != '\n' && c != '\r' && c != ' ' && c != '\t') {
                break;
            }
        }
        // Output capacity is 6 bits per trimmed character: a 4-character group ending in one '='
        // trims to 3 characters and gets 2 bytes. Whitespace inside the text also counts, so the
        // array is shrunk at the end when fewer bytes were written.
        int capacity = (int) (limit * 6L / 8L);
        byte[] out = new byte[capacity];
        int pos = 0;
        int inCount = 0;
        int word = 0;
        int outCount = 0;
        while (true) {
            invalid: {
                if (pos < limit) {
                    int bits = input.charAt(pos);
                    // Letters and digits map onto 0 to 61: 'A' is 0, 'a' becomes 26 by subtracting
                    // 71, and '0' becomes 52 by adding 4.
                    if ('A' <= bits && bits <= 'Z') {
                        bits -= 65;
                    } else if ('a' <= bits && bits <= 'z') {
                        bits -= 71;
                    } else if ('0' <= bits && bits <= '9') {
                        bits += 4;
                    } else if (bits != '+' && bits != '-') {
                        if (bits != '/' && bits != '_') {
                            if (bits != '\n' && bits != '\r' && bits != ' ' && bits != '\t') {
                                break invalid;
                            }
                            pos++;
                            continue;
                        }
                        bits = 63;
                    } else {
                        bits = 62;
                    }
                    word = word << 6 | bits;
                    inCount++;
                    // Every fourth character completes 24 bits, which are written as three bytes.
                    // Higher bits of word shift out and are ignored by the byte casts.
                    if (inCount % 4 == 0) {
                        out[outCount] = (byte) (word >> 16);
                        out[outCount + 1] = (byte) (word >> 8);
                        out[outCount + 2] = (byte) word;
                        outCount += 3;
                    }
                    pos++;
                    continue;
                }
                // Leftover characters: 2 give one byte from the top 8 of their 12 bits, and 3 give
                // two bytes from the top 16 of their 18 bits. A single one cannot form a byte, so
                // it falls to the null result.
                int tail = inCount % 4;
                if (tail != 1) {
                    if (tail == 2) {
                        out[outCount] = (byte) (word << 12 >> 16);
                        outCount++;
                    } else if (tail == 3) {
                        int shifted = word << 6;
                        out[outCount] = (byte) (shifted >> 16);
                        out[outCount + 1] = (byte) (shifted >> 8);
                        outCount += 2;
                    }
                    if (outCount == capacity) {
                        break;
                    }
                    out = Arrays.copyOf(out, outCount);
                    break;
                }
            }
            // Reached by an invalid character or by a single leftover character.
            out = null;
            break;
        }
        if (out != null) {
            return new ByteSequence(out);
        }
        return null;
    }

    /**
     * Decodes hex pairs into bytes, so "0aff" gives 0x0A and 0xFF. An odd length throws
     * IllegalArgumentException before anything is decoded, and HexDecoder.digit handles each
     * character.
     */
    public static ByteSequence decodeHex(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Unexpected hex string: ".concat(hex));
        }
        int size = hex.length() / 2;
        byte[] result = new byte[size];
        for (int i = 0; i < size; i++) {
            int index = i * 2;
            int high = HexDecoder.digit(hex.charAt(index)) << 4;
            result[i] = (byte) (HexDecoder.digit(hex.charAt(index + 1)) + high);
        }
        return new ByteSequence(result);
    }

    /**
     * Keeps the source string in the result's utf8 field beside its UTF-8 bytes.
     */
    public static ByteSequence encodeUtf8(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ByteSequence result = new ByteSequence(bytes);
        result.utf8 = text;
        return result;
    }

    @Override
    public void onStatus(StatusMessage message) {}

    /**
     * Matches no sequence.
     */
    public boolean matches(CharSequence sequence) {
        return false;
    }

    /**
     * The cache stays empty: lookups return null, and putCachedFile ignores its writer.
     */
    @Override
    public File getCachedFile(CacheKey key) {
        return null;
    }

    /**
     * Returns the installed remote version of the module, or 0 when it cannot be found. The first
     * call decides whether the V2 loader is used, under the DynamiteLoader class lock, and caches
     * that in useV2Loader; later calls go straight to the query. V2 asks
     * DynamiteLoader.queryVersion; otherwise the version comes from binder transactions to the
     * loader service. Any throwable that escapes is rethrown unchanged through sneakyThrow.
     */
    @Override
    public int getRemoteVersion(Context context, boolean forceStaging) {
        try {
            try {
                Boolean useV2;
                int cursorCached;
                Cursor cursorToClose;
                int version;
                synchronized (DynamiteLoader.class) {
                    useV2 = DynamiteLoader.useV2Loader;
                    cursorCached = 1;
                    cursorToClose = null;
                    version = 0;
                    if (useV2 == null) {
                        resolveLoader: {
                            ReflectiveOperationException loadError;
                            try {
                                // The decision rests on the static sClassLoader field of the
                                // dynamite loader class, read by reflection through the app's own
                                // class loader.
                                Field loaderField = context.getApplicationContext().getClassLoader()
                                        .loadClass(DynamiteModule.DynamiteLoaderClassLoader.class.getName())
                                        .getDeclaredField("sClassLoader");
                                synchronized (loaderField.getDeclaringClass()) {
                                    ClassLoader loader = (ClassLoader) loaderField.get(null);
                                    // The system class loader marks V2 as unusable. Any other
                                    // loader is installed, and V2 is used.
                                    if (loader == ClassLoader.getSystemClassLoader()) {
                                        useV2 = Boolean.FALSE;
                                    } else if (loader != null) {
                                        try {
                                            DynamiteLoader.installClassLoader(loader);
                                        } catch (ModuleLoadException ignored) {}
                                        useV2 = Boolean.TRUE;
                                    } else {
                                        // No loader is set yet. If remote loading is not possible,
                                        // the method returns 0 without caching a decision.
                                        if (!DynamiteLoader.canLoadRemote(context)) {
                                            return 0;
                                        }
                                        Boolean enabled;
                                        // The equals(null) test is always false, so this branch
                                        // depends only on loaderDisabled, and enabled is TRUE
                                        // inside it.
                                        if (!DynamiteLoader.loaderDisabled && !(enabled = Boolean.TRUE).equals(null)) {
                                            try {
                                                int remoteVersion = DynamiteLoader.queryVersion(context, forceStaging, true);
                                                String path = DynamiteLoader.remotePath;
                                                // With no module path, the version is returned as it
                                                // is, without setting up a loader or caching a
                                                // decision.
                                                if (path == null || path.isEmpty()) {
                                                    return remoteVersion;
                                                }
                                                ClassLoader moduleLoader = LoaderHolder.current();
                                                if (moduleLoader == null) {
                                                    // From Android 10 (Q) a delegate-last loader is
                                                    // built, and earlier releases use PathLoader; both
                                                    // sit on top of the system class loader.
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                        LoaderFactory.prepare();
                                                        String modulePath = DynamiteLoader.remotePath;
                                                        Checks.checkNotNull(modulePath);
                                                        moduleLoader = LoaderFactory.createDelegateLast(
                                                                ClassLoader.getSystemClassLoader(), modulePath);
                                                    } else {
                                                        String modulePath = DynamiteLoader.remotePath;
                                                        Checks.checkNotNull(modulePath);
                                                        ClassLoader systemClassLoader = ClassLoader.getSystemClassLoader();
                                                        moduleLoader = new PathLoader(modulePath, systemClassLoader);
                                                    }
                                                }
                                                DynamiteLoader.installClassLoader(moduleLoader);
                                                // The new loader is stored in the shared field, and
                                                // V2 is cached as enabled before the version found
                                                // is returned.
                                                loaderField.set(null, moduleLoader);
                                                DynamiteLoader.useV2Loader = enabled;
                                                return remoteVersion;
                                            } catch (ModuleLoadException ignored) {
                                                // A load failure stores the system class loader in
                                                // the field, which marks V2 as unusable for later
                                                // callers too.
                                                loaderField.set(null, ClassLoader.getSystemClassLoader());
                                                useV2 = Boolean.FALSE;
                                            }
                                        } else {
                                            loaderField.set(null, ClassLoader.getSystemClassLoader());
                                            useV2 = Boolean.FALSE;
                                        }
                                    }
                                    break resolveLoader;
                                }
                            } catch (ClassNotFoundException e) {
                                loadError = e;
                            } catch (IllegalAccessException e) {
                                loadError = e;
                            } catch (NoSuchFieldException e) {
                                loadError = e;
                            }
                            // Reflection failures are logged, and V2 is cached as disabled.
                            String detail = loadError.toString();
                            int capacity = detail.length() + 30;
                            Log.w("DynamiteModule",
                                    new StringBuilder(capacity).append("Failed to load module via V2: ").append(detail)
                                    .toString());
                            useV2 = Boolean.FALSE;
                        }
                        DynamiteLoader.useV2Loader = useV2;
                    }
                }
                // useV2 is non-null here: it was read from the cache or set on each path above
                // that did not return.
                if (useV2) {
                    try {
                        // A load failure is logged and leaves version at 0.
                        version = DynamiteLoader.queryVersion(context, forceStaging, false);
                    } catch (ModuleLoadException e) {
                        String message = e.getMessage();
                        int capacity = String.valueOf(message).length() + 42;
                        Log.w("DynamiteModule",
                                new StringBuilder(capacity).append("Failed to retrieve remote module version: ")
                                .append(message).toString());
                    }
                } else {
                    // Without V2, a missing loader service leaves version at 0.
                    LoaderService service = DynamiteLoader.loaderService(context);
                    if (service != null) {
                        int remoteVersion;
                        versionRead: {
                            closeThenUse: {
                                closeAfterRemoteError: {
                                    Cursor cursor;
                                    closeEmptyCursor: {
                                        Throwable failure;
                                        closeAndRethrow: {
                                            failedWithCursor: {
                                                try {
                                                    Throwable remoteError;
                                                    remoteFailed: {
                                                        ThreadLocal cache;
                                                        try {
                                                            // The first int of the reply to transaction 6 is the
                                                            // loader version. Each reply parcel is recycled
                                                            // after its int is read.
                                                            Parcel reply = service.transact(service.obtainData(), 6);
                                                            int loaderVersion = reply.readInt();
                                                            reply.recycle();
                                                            // Loader versions below 3 get the version from one
                                                            // more transaction: 5 for version 2, and 3 for older
                                                            // ones. It sends a binder wrapper of the context,
                                                            // the module name and the staging flag.
                                                            if (loaderVersion < 3) {
                                                                int legacyVersion;
                                                                if (loaderVersion == 2) {
                                                                    Log.w("DynamiteModule",
                                                                            "IDynamite loader version = 2, no high precision latency measurement.");
                                                                    BinderWrapper wrapper = new BinderWrapper(context);
                                                                    Parcel data = service.obtainData();
                                                                    ParcelWriter.writeBinder(data, wrapper);
                                                                    data.writeString("com.google.android.gms.cronet_dynamite");
                                                                    data.writeInt(forceStaging ? 1 : 0);
                                                                    Parcel legacyReply = service.transact(data, 5);
                                                                    legacyVersion = legacyReply.readInt();
                                                                    legacyReply.recycle();
                                                                } else {
                                                                    Log.w("DynamiteModule",
                                                                            "IDynamite loader version < 2, falling back to getModuleVersion2");
                                                                    BinderWrapper wrapper = new BinderWrapper(context);
                                                                    Parcel data = service.obtainData();
                                                                    ParcelWriter.writeBinder(data, wrapper);
                                                                    data.writeString("com.google.android.gms.cronet_dynamite");
                                                                    data.writeInt(forceStaging ? 1 : 0);
                                                                    Parcel legacyReply = service.transact(data, 3);
                                                                    legacyVersion = legacyReply.readInt();
                                                                    legacyReply.recycle();
                                                                }
                                                                return legacyVersion;
                                                            }
                                                            // A cursor cached for this thread answers directly,
                                                            // without a new query.
                                                            cache = DynamiteLoader.cursorCache;
                                                            CachedCursor cached = (CachedCursor) cache.get();
                                                            if (cached != null) {
                                                                Cursor cachedCursor = cached.cursor;
                                                                if (cachedCursor != null) {
                                                                    return cachedCursor.getInt(0);
                                                                }
                                                            }
                                                            // The query passes the thread's query start time and
                                                            // returns the cursor through the binder wrapper.
                                                            cursor = (Cursor) BinderWrapper.unwrap(service.queryModule(
                                                                    new BinderWrapper(context), forceStaging,
                                                                    (Long) DynamiteLoader.queryStartTime.get()));
                                                        } catch (RemoteException e) {
                                                            remoteError = e;
                                                            break remoteFailed;
                                                        }
                                                        try {
                                                            // Keeps the RemoteException handler below legal for the compiler.
                                                            if (false) {
                                                                throw (RemoteException) null;
                                                            }
                                                            // No cursor, or no first row, logs and returns 0,
                                                            // closing the cursor if one exists.
                                                            if (cursor == null || !cursor.moveToFirst()) {
                                                                Log.w("DynamiteModule",
                                                                        "Failed to retrieve remote module version.");
                                                                if (cursor != null) {
                                                                    break closeEmptyCursor;
                                                                }
                                                                return version;
                                                            }
                                                            remoteVersion = cursor.getInt(0);
                                                            // A positive version's cursor is kept in the
                                                            // thread's cache when the cache holds an entry with
                                                            // no cursor; otherwise it is closed. A version of 0
                                                            // or less always closes the cursor.
                                                            if (remoteVersion > 0) {
                                                                CachedCursor cached = (CachedCursor) cache.get();
                                                                if (cached != null && cached.cursor == null) {
                                                                    cached.cursor = cursor;
                                                                } else {
                                                                    cursorCached = 0;
                                                                }
                                                                if (cursorCached == 0) {
                                                                    cursorToClose = cursor;
                                                                }
                                                            } else {
                                                                cursorToClose = cursor;
                                                            }
                                                        } catch (RemoteException e) {
                                                            remoteError = e;
                                                            cursorToClose = cursor;
                                                            break remoteFailed;
                                                        } catch (Throwable e) {
                                                            failure = e;
                                                            break failedWithCursor;
                                                        }
                                                        // A cursor to close takes the path that closes it
                                                        // and then uses the version. A cached cursor stays
                                                        // open.
                                                        if (cursorToClose != null) {
                                                            break closeThenUse;
                                                        }
                                                        break versionRead;
                                                    }
                                                    // A remote failure is logged, any cursor is closed,
                                                    // and 0 is returned.
                                                    String message = remoteError.getMessage();
                                                    int capacity = String.valueOf(message).length() + 42;
                                                    Log.w("DynamiteModule",
                                                            new StringBuilder(capacity)
                                                            .append("Failed to retrieve remote module version: ")
                                                            .append(message).toString());
                                                    if (cursorToClose != null) {
                                                        break closeAfterRemoteError;
                                                    }
                                                    return version;
                                                } catch (Throwable e) {
                                                    failure = e;
                                                    break closeAndRethrow;
                                                }
                                            }
                                            cursorToClose = cursor;
                                        }
                                        // Any other failure closes a cursor that was obtained and
                                        // rethrows the failure.
                                        if (cursorToClose != null) {
                                            cursorToClose.close();
                                        }
                                        throw failure;
                                    }
                                    cursor.close();
                                    return version;
                                }
                                cursorToClose.close();
                                return version;
                            }
                            cursorToClose.close();
                        }
                        version = remoteVersion;
                    }
                }
                return version;
            } catch (Throwable e) {
                try {
                    Checks.checkNotNull(context);
                } catch (Exception reportError) {
                    Log.e("CrashUtils", "Error adding exception to DropBox!", reportError);
                }
                throw e;
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable, checked or not, without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void clear() {}

    @Override
    public Object then(Task task) throws IOException {
        // On success the task's result is returned as a Bundle, and the cast fails for any other
        // type.
        if (task.isSuccessful()) {
            return (Bundle) task.getResult();
        }
        // Level 3 is Log.DEBUG. A failed task always ends in an IOException with
        // "SERVICE_NOT_AVAILABLE" and the task's exception as its cause.
        if (Log.isLoggable("Rpc", 3)) {
            Log.d("Rpc", "Error making request: ".concat(String.valueOf(task.getException())));
        }
        throw new IOException("SERVICE_NOT_AVAILABLE", task.getException());
    }

    @Override
    public Collection supertypesOf(ClassDescriptor classDescriptor) {
        // Each class-parts lookup here returns NoItemsList.INSTANCE, whatever descriptor is
        // passed.
        return NoItemsList.INSTANCE;
    }

    @Override
    public void onGroupsChanged(String key, ArrayList items) {}

    @Override
    public String getDescription() {
        return "onDidDisappear";
    }

    @Override
    public String getEventName() {
        return "topDidDisappear";
    }

    @Override
    public Collection functionsOf(SimpleName name, ClassDescriptor classDescriptor) {
        return NoItemsList.INSTANCE;
    }

    @Override
    public Object create(ComponentSource container) {
        // Looks up the Executor registered under DispatchQualifier and wraps it with
        // Interop.asDispatcher.
        Object executor = container.get(new QualifiedType(DispatchQualifier.class, Executor.class));
        return Interop.asDispatcher((Executor) executor);
    }

    /**
     * Reads the bundled module's version from its descriptor class in the app's class loader. A
     * MODULE_ID that differs from the expected module name, a missing class, or any other failure
     * logs and gives 0.
     */
    @Override
    public int getLocalVersion(Context context) {
        try {
            ClassLoader classLoader = context.getApplicationContext().getClassLoader();
            // The capacity sums only pre-size the builders and do not affect the result.
            int capacity = "com.google.android.gms.cronet_dynamite".length() + 61;
            Class<?> descriptor = classLoader.loadClass(new StringBuilder(capacity)
                    .append("com.google.android.gms.dynamite.descriptors.com.google.android.gms.cronet_dynamite.ModuleDescriptor")
                    .toString());
            Field idField = descriptor.getDeclaredField("MODULE_ID");
            Field versionField = descriptor.getDeclaredField("MODULE_VERSION");
            if (!Equality.areEqual(idField.get(null), "com.google.android.gms.cronet_dynamite")) {
                String id = String.valueOf(idField.get(null));
                int size = id.length() + 50 + "com.google.android.gms.cronet_dynamite".length() + 1;
                Log.e("DynamiteModule",
                        new StringBuilder(size).append("Module descriptor id '").append(id)
                        .append("' didn't match expected id 'com.google.android.gms.cronet_dynamite'").toString());
                return 0;
            }
            return versionField.getInt(null);
        } catch (ClassNotFoundException e) {
            int length = "com.google.android.gms.cronet_dynamite".length();
            Log.w("DynamiteModule",
                    new StringBuilder(length + 45)
                    .append("Local module descriptor class for com.google.android.gms.cronet_dynamite not found.")
                    .toString());
        } catch (Exception e) {
            Log.e("DynamiteModule", "Failed to load module descriptor class: ".concat(String.valueOf(e.getMessage())));
        }
        return 0;
    }

    @Override
    public Collection functionNamesOf(ClassDescriptor classDescriptor) {
        return NoItemsList.INSTANCE;
    }

    @Override
    public Collection constructorsOf(ClassDescriptor classDescriptor) {
        return NoItemsList.INSTANCE;
    }

    /**
     * A connections update of the running core: each connection goes through the recorders (by its lowercased
     * domain) and the traffic split, both samplers advance, and each snapshot is logged as a FireMarker line.
     */
    @Override
    public void onConnectionsChanged(ArrayList items) {
        for (Object item : items) {
            Connection c = (Connection) item;
            // The domain is lowercased once here, and a null domain becomes "". recordWaFlow
            // compares the domain as given, so it depends on this step.
            String domain = c.getDomain() == null ? "" : c.getDomain().toLowerCase(Locale.ROOT);
            // None of these recorders reads what another writes, so their order here does not
            // change the counts.
            recordConnectionOwner(c, domain);
            recordSelfOrUserApp(c, domain);
            recordYoutubeFlow(c, domain);
            recordWaFlow(c, domain);
            recordDomainMatch(c, domain);
            recordOutboundType(c);
            TrafficStats.updateStats(false, c.getClosedAt() > 0, c.getID(), true, c.getOutboundType(),
                    c.getUplinkTotal(), c.getDownlinkTotal(), 0, 0);
        }
        // Set once this batch has gone through updateStats.
        TrafficStats.initialized = true;
        // The samplers run after all recorders, so each sample sees the byte totals from this
        // update.
        sampleRate();
        sampleThroughput();
        // Each snapshot is logged through its string form after sampling, one line per snapshot.
        for (Object snapshot : new Object[]{buildRateStats(), buildOwnerStats(), buildDestinationStats(),
                buildYoutubeStats(), buildWaStats(), buildWaRateStats()}) {
            Log.i("FireMarker.native", "tag=android-flow-diagnostics platform=android " + snapshot + " event=fire_marker");
        }
    }

    @Override
    public void onLogMessages(ArrayList items) {}

    /**
     * For each extracting source, blocks until a concurrent unpacking releases its dso_lock, by
     * taking the lock and closing it at once. Errors are logged, and the method returns true
     * whatever happens.
     */
    @Override
    public boolean checkBaseApkExists(UnsatisfiedLinkError error, LibrarySource[] sources) {
        for (LibrarySource source : sources) {
            if (source instanceof ExtractingSource) {
                FolderSource folder = (ExtractingSource) source;
                Log.e("SoLoader", "Waiting on SoSource ".concat(source.describe()));
                File root = folder.root;
                File lockFile = new File(root, "dso_lock");
                // Wait for a concurrent extraction to finish by taking and releasing its lock.
                try {
                    FileLocks.acquire(root, lockFile).close();
                } catch (Exception e) {
                    Log.e("fb-UnpackingSoSource",
                            "Encountered exception during wait for unpacking trying to acquire file lock for "
                            + folder.getClass().getName() + " (" + root + "): ", e);
                }
            }
        }
        return true;
    }

    @Override
    public void putCachedFile(CacheKey key, CacheWriter writer) {}

    /**
     * The argument must be a Bitmap, and it is recycled at once.
     */
    @Override
    public void release(Object bitmap) {
        ((Bitmap) bitmap).recycle();
    }

    @Override
    public void updateClashMode(String s) {}

    /**
     * The cast to T is erased, so the throwable leaves unchanged even when it is checked and
     * undeclared. The method never returns; the RuntimeException return type only lets callers
     * write throw sneakyThrow(e).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
