package app.core

/**
 * The traffic diagnostics' snapshots (FlowMonitor's build methods), each with its verdict codes; their text is the
 * FireMarker line FlowMonitor logs. This one: googlevideo connections, their owners' bytes and the rate verdict.
 */
data class FlowSnapshot(
    val connections: Long, val destMatched: Long, val destV4: Long, val destV6: Long, val domainOnly: Long,
    val domainOnlyPct: Int, val totalBytes: Long, val peakBps: Long, val streamingSamples: Int,
    val overLimitSamples: Long, val reason: String, val selfBytes: Long, val userAppBytes: Long, val nonUserBytes: Long,
    val processInfoNullBytes: Long, val notAllowlistedBytes: Long, val otherOwnerBytes: Long,
    val ownerProcessInfoNull: Long, val ownerNotAllowlisted: Long, val ownerUnresolved: Long, val ownerResolvedSeen: Boolean,
    val ownerResolvedObservations: Long, val ownerObservations: Long, val lastTick: Long, val rateBasisQuality: String,
    val reverseBytes: Long, val reverseFlows: Long, val reverseFlowsWithDownlink: Long,
)

/** googlevideo connections of user apps and of this app (winner, claim). */
data class OwnerSnapshot(
    val userAppFlows: Long, val userAppFlowsWithBytes: Long, val userAppLargeFlows: Long, val userAppBytes: Long,
    val selfFlows: Long, val selfBytes: Long, val candidateUidFlows: Long, val winner: String, val claim: String,
)

/** Telegram connections: downlink, ports ("443:12;80:3"), address family and claim. */
data class DestinationSnapshot(
    val matched: Long, val withDownlink: Long, val closedEmpty: Long, val ports: String, val family: String,
    val claim: String,
)

/** YouTube flows of user apps: package, bytes, run lengths, stalls and the reach, owner and confidence verdicts. */
data class YoutubeSnapshot(
    val userFlowPresent: Boolean, val topPackage: String, val domainMissPct: Int, val flows: Int, val totalBytes: Long,
    val maxBytes: Long, val largeFlows: Int, val earlyClosedFlows: Int, val openFlows: Int, val unmatchedFlows: Long,
    val flowState: String, val sustainState: String, val longestRunSec: Int, val idlePct: Int, val stallEvents: Int,
    val overLimitSamples: Long, val reachState: String, val ownerResolved: Long, val ownerUnavailable: Long,
    val ownerLookups: Long, val ownerState: String, val topEntries: String, val confidence: String,
)

/** WhatsApp connections: families, claim, bytes and outbound kinds. */
data class WaSnapshot(
    val connections: Long, val withDownlink: Long, val v4: Long, val v6: Long, val otherMatches: Long,
    val domainMatched: Long, val matched: Long, val claim: String, val upBytes: Long, val downBytes: Long,
    val otherOutbound: Long, val directOutbound: Long, val listedOutbound: Long, val unknownOutbound: Long,
)

/** WhatsApp flow outcomes and destination family. */
data class WaRateSnapshot(
    val noDownlink: Long, val emptyDest: Long, val listedOutbound: Long, val completed: Long, val family: String,
    val claim: String,
)
