package app.core;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds outbound JSON objects from endpoint arrays.
 *
 * <p>Handles three outbound types: VLESS with Reality, Trojan, and a password type with
 * Salamander obfuscation.</p>
 */
public final class OutboundBuilder {

    /** Protocol and option names supplied by the native library. */
    public static final String[] nativeStrings = com.pelvalin.kaiLian.X.INSTANCE.i("com.pelvalin.kshield");
    /** Outbound type that uses Salamander obfuscation. */
    public static final String TAG_FALLBACK = OutboundBuilder.nativeStrings[3];
    public static final String nativeEntry4 = OutboundBuilder.nativeStrings[4];
    /** Outbound type for Trojan nodes. */
    public static final String trojanType = OutboundBuilder.nativeStrings[5];
    /** Outbound type for VLESS nodes. */
    public static final String vlessType = OutboundBuilder.nativeStrings[7];
    public static final String nativeEntry8 = OutboundBuilder.nativeStrings[8];
    /** Default uTLS fingerprint. */
    public static final String defaultFingerprint = OutboundBuilder.nativeStrings[9];
    public static final String nativeEntry10 = OutboundBuilder.nativeStrings[10];
    public static final String TAG_REALITY;
    public static final String derivedName;
    public static final String derivedValue;
    public static final List primaryEntries;
    public static final List secondaryEntries;
    /** Lazily computed prefix for outbound tags. */
    public static final CachePool tagPrefixHolder;
    public static final CachePool secondaryHolder;

    /**
     * Builds outbounds from entries of kind "google-egress-clean-as61112", whose credentials
     * sit under "outbound". Every skipped entry is recorded with its reason and index.
     */
    public static OutboundResult buildOutbounds(final JSONArray array) throws JSONException {
        // An empty array returns before any defaults or the tag prefix are resolved; both lists in
        // the result are the shared EmptyEntries.INSTANCE.
        if (array.length() == 0) return new OutboundResult(EmptyEntries.INSTANCE, 0, 0, 0, EmptyEntries.INSTANCE);
        // The inner type is compared against TAG_REALITY minus its first six characters, not the
        // full constant. TAG_REALITY must have at least six characters or substring throws.
        final String realityPrefix = TAG_REALITY.substring(6);
        final String fallbackServerName = googleHost();
        final String fallbackWsHost = defaultSniHost();
        final String vlessFlowValue = getVisionFlow();
        final String obfuscationPassword = getSalamanderType();
        // These defaults and the label prefix are resolved once per call and shared by every
        // entry.
        final String labelPrefix = (String) tagPrefixHolder.getValue();
        final List<JSONObject> outbounds = new ArrayList<>();
        final List<SkipRecord> skipped = new ArrayList<>();
        int realityCount = 0, trojanCount = 0, fallbackCount = 0;
        for (int i = 0, end = array.length(); i < end; i++) {
            final JSONObject obj = array.optJSONObject(i);
            // Elements that are not JSON objects are dropped without a SkipRecord.
            if (obj == null) continue;
            // Locale.ROOT keeps lower-casing independent of the device locale. Entries of any
            // other kind are ignored silently, not recorded as skipped.
            final String kindName = StringUtils.trim(obj.optString("kind", "")).toString().toLowerCase(Locale.ROOT);
            if (!kindName.equals("google-egress-clean-as61112")) continue;
            final JSONObject egress = obj.optJSONObject("outbound");
            final String nodeIdText;
            // Only an Integer nodeId is used. A string, Long or fractional id becomes "x", so
            // nodeId 7 gives "7" but "7" gives "x", and such nodes share one tag.
            final Object rawNodeIdValue = obj.opt("nodeId");
            if (rawNodeIdValue instanceof Integer) {
                nodeIdText = String.valueOf(((Number) rawNodeIdValue).intValue());
            } else {
                nodeIdText = "x";
            }
            // The recorded index is the element's position in the input array, counting elements
            // that were skipped earlier.
            if (egress == null) {
                skipped.add(new SkipRecord(kindName, "missing_outbound_credentials", i));
                continue;
            }
            // The inner type is trimmed and lower-cased like the kind, so matching it against the
            // type constants is case-insensitive only if those constants are lower case.
            final String egressType = StringUtils.trim(egress.optString("type", "")).toString().toLowerCase(Locale.ROOT);
            if (egressType.length() == 0) {
                skipped.add(new SkipRecord(kindName, "as61112_missing_inner_type", i));
                continue;
            }
            final String host = optNonBlankString(egress, "server");
            // optInt yields 0 when server_port is missing or not numeric, so the port <= 0 test
            // rejects both. No upper bound is checked here.
            final int port = egress.optInt("server_port", 0);
            if (host == null || StringUtils.isBlank(host) || port <= 0) {
                skipped.add(new SkipRecord(kindName, "missing_server_or_port", i));
                continue;
            }
            // Nothing here removes duplicates, so two entries with the same nodeId and inner type
            // produce identical tags.
            final String tag = DescriptorUtils.combineThree(labelPrefix, nodeIdText, "-as61112-clean");
            // The inner type is tested against reality, trojan and the Salamander type in that
            // order. The first match builds the outbound and ends the iteration.
            if (egressType.equals(realityPrefix)) {
                final String uuid = optNonBlankString(egress, "uuid");
                final String publicKey = optNonBlankString(egress, "public_key");
                if (uuid == null || StringUtils.isBlank(uuid) || publicKey == null || StringUtils.isBlank(publicKey)) {
                    skipped.add(new SkipRecord(kindName, "missing_uuid_or_public_key", i));
                    continue;
                }
                final JSONObject outbound = buildJsonObject(
                        new Pair<String, Object>("tag", DescriptorUtils.combineTwo(egressType, tag)),
                        new Pair<String, Object>("type", vlessType),
                        new Pair<String, Object>("server", host),
                        new Pair<String, Object>("server_port", port),
                        new Pair<String, Object>("uuid", uuid),
                        new Pair<String, Object>("flow", vlessFlowValue),
                        new Pair<String, Object>("tls", buildJsonObject(
                                new Pair<String, Object>("enabled", true),
                                new Pair<String, Object>("server_name", optNonBlankString(egress, "server_name") != null ? optNonBlankString(egress, "server_name") : fallbackServerName),
                                new Pair<String, Object>("insecure", false),
                                new Pair<String, Object>("utls", buildJsonObject(new Pair<String, Object>("enabled", true), new Pair<String, Object>("fingerprint", defaultFingerprint))),
                                new Pair<String, Object>("reality", buildJsonObject(new Pair<String, Object>("enabled", true), new Pair<String, Object>("public_key", publicKey), new Pair<String, Object>("short_id", optNonBlankString(egress, "short_id") != null ? optNonBlankString(egress, "short_id") : "")))
                        )),
                        new Pair<String, Object>("packet_encoding", "xudp"),
                        new Pair<String, Object>("connect_timeout", "15s")
                );
                // A failed validation is recorded and the loop continues; nothing is thrown for a
                // bad entry.
                if (isValidOutboundConfig(outbound)) {
                    outbounds.add(outbound); realityCount++;
                } else {
                    skipped.add(new SkipRecord(kindName, "failed_outbound_validation", i));
                }
                continue;
            }
            if (egressType.equals(trojanType)) {
                final String password = optNonBlankString(egress, "password");
                if (password == null || StringUtils.isBlank(password)) {
                    skipped.add(new SkipRecord(kindName, "missing_password", i));
                    continue;
                }
                final JSONObject outbound = buildJsonObject(
                        new Pair<String, Object>("tag", DescriptorUtils.combineTwo(egressType, tag)),
                        new Pair<String, Object>("type", trojanType),
                        new Pair<String, Object>("server", host),
                        new Pair<String, Object>("server_port", port),
                        new Pair<String, Object>("password", password),
                        new Pair<String, Object>("tls", buildJsonObject(
                                new Pair<String, Object>("enabled", true),
                                new Pair<String, Object>("server_name", optNonBlankString(egress, "server_name") != null ? optNonBlankString(egress, "server_name") : fallbackWsHost),
                                new Pair<String, Object>("utls", buildJsonObject(new Pair<String, Object>("enabled", true), new Pair<String, Object>("fingerprint", defaultFingerprint))),
                                new Pair<String, Object>("alpn", jsonArrayOf("h2", "http/1.1"))
                        )),
                        new Pair<String, Object>("tcp_fast_open", true),
                        new Pair<String, Object>("connect_timeout", "15s")
                );
                // Trojan falls back to the defaultSniHost() value for server_name, not to the host
                // used by the VLESS branch.
                if (isValidOutboundConfig(outbound)) { outbounds.add(outbound); trojanCount++; }
                else skipped.add(new SkipRecord(kindName, "failed_outbound_validation", i));
                continue;
            }
            if (egressType.equals(TAG_FALLBACK)) {
                final String password = optNonBlankString(egress, "password");
                if (password == null || StringUtils.isBlank(password)) {
                    skipped.add(new SkipRecord(kindName, "missing_password", i));
                    continue;
                }
                final JSONObject obfs = egress.optJSONObject("obfs");
                final String obfsType = obfs != null ? optNonBlankString(obfs, "type") : null;
                final String obfsPassword = obfs != null ? optNonBlankString(obfs, "password") : null;
                // The obfs type must equal getSalamanderType() exactly, and the obfs password must
                // be non-blank. Either failure is recorded under one reason.
                if (!Checks.areEqual(obfsType, obfuscationPassword) || obfsPassword == null || StringUtils.isBlank(obfsPassword)) {
                    skipped.add(new SkipRecord(kindName, "missing_or_invalid_salamander_obfs", i));
                    continue;
                }
                // The obfs type written out is the expected constant, not the string read from the
                // entry.
                final JSONObject outbound = buildJsonObject(
                        new Pair<String, Object>("tag", DescriptorUtils.combineTwo(egressType, tag)),
                        new Pair<String, Object>("type", TAG_FALLBACK),
                        new Pair<String, Object>("server", host),
                        new Pair<String, Object>("server_port", port),
                        new Pair<String, Object>("password", password),
                        new Pair<String, Object>("obfs", buildJsonObject(new Pair<String, Object>("type", obfuscationPassword), new Pair<String, Object>("password", obfsPassword))),
                        new Pair<String, Object>("tls", buildJsonObject(
                                new Pair<String, Object>("enabled", true),
                                new Pair<String, Object>("server_name", optNonBlankString(egress, "server_name") != null ? optNonBlankString(egress, "server_name") : fallbackWsHost)
                        )),
                        new Pair<String, Object>("connect_timeout", "15s")
                );
                if (isValidOutboundConfig(outbound)) { outbounds.add(outbound); fallbackCount++; }
                else skipped.add(new SkipRecord(kindName, "failed_outbound_validation", i));
                continue;
            }
            // Reached only when the inner type matched none of the three branches.
            skipped.add(new SkipRecord(kindName, "as61112_unknown_inner_type", i));
        }
        return new OutboundResult(outbounds, realityCount, trojanCount, fallbackCount, skipped);
    }

    /**
     * Builds at most one outbound per type, skipping types already in {@code existingTypes}.
     * Entries without a host fall back to {@code fallbackHost}.
     */
    public static OutboundResult buildOutboundsSkippingTypes(final JSONArray endpoints,
            final LinkedHashSet existingTypes, final String fallbackHost,
            final JSONObject fixtureSettings) throws JSONException {
        // Unlike buildOutbounds, this method records only validation failures. Entries with a
        // missing host, port, credentials or obfs are dropped silently.
        if (endpoints.length() == 0) return new OutboundResult(EmptyEntries.INSTANCE, 0, 0, 0, EmptyEntries.INSTANCE);
        final String realityPrefix = TAG_REALITY.substring(6);
        final String defaultServerNameForReality = googleHost();
        final String tlsServerName = defaultSniHost();
        final String dynamicDefaultFlow = getVisionFlow();
        final String trojanTransport = getSalamanderType();
        final String labelPrefix = (String) tagPrefixHolder.getValue();
        final List<JSONObject> outbounds = new ArrayList<>();
        final List<SkipRecord> skipped = new ArrayList<>();
        // Existing reality outbounds are looked up by the shortened reality name, while endpoint
        // "type" is matched below against the full TAG_REALITY.
        boolean hasReality = existingTypes.contains(realityPrefix);
        boolean hasTrojan = existingTypes.contains(trojanType);
        boolean hasFallback = existingTypes.contains(TAG_FALLBACK);
        int realityCount = 0, trojanCount = 0, fallbackCount = 0;
        for (int i = 0, end = endpoints.length(); i < end; i++) {
            final JSONObject obj = endpoints.optJSONObject(i);
            if (obj == null) continue;
            // The type is neither trimmed nor lower-cased here, so only an exact match selects a
            // branch; a missing type becomes "" and matches nothing.
            final String type = obj.optString("type");
            final String host = optNonBlankString(obj, "server");
            // Endpoints carry the port under "port", not "server_port" as in buildOutbounds.
            final int port = obj.optInt("port", 0);
            // Host precedence is server, then domain, then host, then fallbackHost. For example,
            // an entry with only "domain" uses that domain even when fallbackHost is set.
            final String effectiveHost = (host != null) ? host
                    : (optNonBlankString(obj, "domain") != null ? optNonBlankString(obj, "domain")
                    : (optNonBlankString(obj, "host") != null ? optNonBlankString(obj, "host") : fallbackHost));
            if (StringUtils.isBlank(effectiveHost) || port <= 0) continue;
            // Each flag becomes true only after a successful validation. So at most one outbound
            // per type is built, and an endpoint that fails validation leaves room for a later one
            // of the same type.
            if (Checks.areEqual(type, TAG_REALITY) && !hasReality) {
                final JSONObject dest = obj.optJSONObject("dest");
                String serverNameCandidate = defaultServerNameForReality;
                if (dest != null) {
                    final String destServer = optNonBlankString(dest, "server");
                    // A dest server overrides the default server name only when it is non-blank.
                    if (destServer != null) serverNameCandidate = StringUtils.isBlank(destServer) ? defaultServerNameForReality : destServer;
                }
                final String uuid = optNonBlankString(obj, "uuid");
                final String publicKey = optNonBlankString(obj, "public_key");
                if (uuid == null || StringUtils.isBlank(uuid) || publicKey == null || StringUtils.isBlank(publicKey)) {
                    continue;
                }
                final String sid = optNonBlankString(obj, "short_id");
                // The tag is built from the type name, label prefix and "x", with no node id. This
                // stays distinct only because each type is produced at most once.
                final JSONObject outbound = buildJsonObject(
                        new Pair<String, Object>("tag", DescriptorUtils.combineThree(realityPrefix, labelPrefix, "x")),
                        new Pair<String, Object>("type", vlessType),
                        new Pair<String, Object>("server", effectiveHost),
                        new Pair<String, Object>("server_port", port),
                        new Pair<String, Object>("uuid", uuid),
                        new Pair<String, Object>("flow", dynamicDefaultFlow),
                        new Pair<String, Object>("tls", buildJsonObject(
                                new Pair<String, Object>("enabled", true),
                                new Pair<String, Object>("server_name", serverNameCandidate),
                                new Pair<String, Object>("insecure", false),
                                new Pair<String, Object>("utls", buildJsonObject(new Pair<String, Object>("enabled", true), new Pair<String, Object>("fingerprint", optLowercaseOption(fixtureSettings, TAG_REALITY, defaultFingerprint)))),
                                new Pair<String, Object>("reality", buildJsonObject(new Pair<String, Object>("enabled", true), new Pair<String, Object>("public_key", publicKey), new Pair<String, Object>("short_id", sid != null ? sid : "")))
                        )),
                        new Pair<String, Object>("packet_encoding", "xudp"),
                        new Pair<String, Object>("connect_timeout", "15s")
                );
                if (isValidOutboundConfig(outbound)) {
                    outbounds.add(outbound); realityCount++; hasReality = true;
                } else {
                    // Skip records here carry the shortened reality name as their kind, not
                    // anything read from the endpoint.
                    skipped.add(new SkipRecord(realityPrefix, "failed_outbound_validation", i));
                }
                continue;
            }
            if (Checks.areEqual(type, trojanType) && !hasTrojan) {
                final String password = optNonBlankString(obj, "password");
                if (password == null || StringUtils.isBlank(password)) continue;
                final String serverNameChoice = optNonBlankString(obj, "sni");
                // An absent or blank "sni" falls back to the defaultSniHost() value.
                final String finalServerName = serverNameChoice != null ? (StringUtils.isBlank(serverNameChoice) ? tlsServerName : serverNameChoice) : tlsServerName;
                final JSONObject outbound = buildJsonObject(
                        new Pair<String, Object>("tag", DescriptorUtils.combineThree(trojanType, labelPrefix, "x")),
                        new Pair<String, Object>("type", trojanType),
                        new Pair<String, Object>("server", effectiveHost),
                        new Pair<String, Object>("server_port", port),
                        new Pair<String, Object>("password", password),
                        new Pair<String, Object>("tls", buildJsonObject(
                                new Pair<String, Object>("enabled", true),
                                new Pair<String, Object>("server_name", finalServerName),
                                new Pair<String, Object>("utls", buildJsonObject(new Pair<String, Object>("enabled", true), new Pair<String, Object>("fingerprint", optLowercaseOption(fixtureSettings, trojanType, defaultFingerprint)))),
                                new Pair<String, Object>("alpn", jsonArrayOf("h2", "http/1.1"))
                        )),
                        new Pair<String, Object>("tcp_fast_open", true),
                        new Pair<String, Object>("connect_timeout", "15s")
                );
                if (isValidOutboundConfig(outbound)) {
                    outbounds.add(outbound); trojanCount++; hasTrojan = true;
                } else {
                    skipped.add(new SkipRecord(trojanType, "failed_outbound_validation", i));
                }
                continue;
            }
            if (Checks.areEqual(type, TAG_FALLBACK) && !hasFallback) {
                final String password = optNonBlankString(obj, "password");
                if (password == null || StringUtils.isBlank(password)) continue;
                final JSONObject obfs = obj.optJSONObject("obfs");
                final String ot = obfs != null ? optNonBlankString(obfs, "type") : null;
                final String opw = obfs != null ? optNonBlankString(obfs, "password") : null;
                // The obfs type must equal getSalamanderType() and the obfs password must be
                // non-blank; otherwise the endpoint is dropped without a record.
                if (!Checks.areEqual(ot, trojanTransport) || opw == null || StringUtils.isBlank(opw)) continue;
                final String serverNameChoice = optNonBlankString(obj, "sni");
                final String finalServerName = serverNameChoice != null ? (StringUtils.isBlank(serverNameChoice) ? tlsServerName : serverNameChoice) : tlsServerName;
                // The trojan and Salamander-type tags follow the same type, prefix and "x"
                // pattern, so one outbound per type keeps every tag in the result distinct.
                final JSONObject outbound = buildJsonObject(
                        new Pair<String, Object>("tag", DescriptorUtils.combineThree(TAG_FALLBACK, labelPrefix, "x")),
                        new Pair<String, Object>("type", TAG_FALLBACK),
                        new Pair<String, Object>("server", effectiveHost),
                        new Pair<String, Object>("server_port", port),
                        new Pair<String, Object>("password", password),
                        new Pair<String, Object>("obfs", buildJsonObject(new Pair<String, Object>("type", trojanTransport), new Pair<String, Object>("password", opw))),
                        new Pair<String, Object>("tls", buildJsonObject(new Pair<String, Object>("enabled", true), new Pair<String, Object>("server_name", finalServerName))),
                        new Pair<String, Object>("connect_timeout", "15s")
                );
                if (isValidOutboundConfig(outbound)) {
                    outbounds.add(outbound); fallbackCount++; hasFallback = true;
                } else {
                    skipped.add(new SkipRecord(TAG_FALLBACK, "failed_outbound_validation", i));
                }
            }
        }
        return new OutboundResult(outbounds, realityCount, trojanCount, fallbackCount, skipped);
    }
}
