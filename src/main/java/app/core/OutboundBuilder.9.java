package app.core;

import android.util.Log;
import com.pelvalin.kaiLian.StringVault;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns one node description from the wire into a complete config. The VLESS and passthrough cases
 * return early. The general path assembles a pool of outbounds whose first entry becomes the
 * default.
 */
public final class OutboundBuilder {
    public static final OutboundBuilder INSTANCE = new OutboundBuilder();
    /**
     * Java runs static initialisers in textual order, so this array must stay declared above every
     * field that indexes it. Moving it lower would make those fields read null and fail class
     * initialisation. The unpacked array also needs at least 14 entries, or initialisation fails
     * on the index reads below.
     */
    public static final String[] DECODED_STRINGS = StringVault.INSTANCE.unpack("com.pelvalin.kshield");
    public static final String PRIMARY_TYPE = OutboundBuilder.DECODED_STRINGS[0];
    public static final String WS_PROTOCOL = OutboundBuilder.DECODED_STRINGS[1];
    public static final String ANYTLS_TYPE = OutboundBuilder.DECODED_STRINGS[2];
    public static final String HYSTERIA2_TYPE = OutboundBuilder.DECODED_STRINGS[3];
    public static final String DECODED_STRING_4 = OutboundBuilder.DECODED_STRINGS[4];
    public static final String TROJAN_TYPE = OutboundBuilder.DECODED_STRINGS[5];
    public static final String DECODED_STRING_6 = OutboundBuilder.DECODED_STRINGS[6];
    public static final String VLESS_NODE_TYPE = OutboundBuilder.DECODED_STRINGS[7];
    public static final String DECODED_STRING_8 = OutboundBuilder.DECODED_STRINGS[8];
    public static final String DEFAULT_FINGERPRINT = OutboundBuilder.DECODED_STRINGS[9];
    public static final String DECODED_STRING_10 = OutboundBuilder.DECODED_STRINGS[10];
    public static final String PRIMARY_TAG = OutboundBuilder.DECODED_STRINGS[11];
    public static final String CDN_WS_TAG = OutboundBuilder.DECODED_STRINGS[12];
    public static final String UNCHECKED_DISABLE_TAG = OutboundBuilder.DECODED_STRINGS[13];
    public static final String CONFIG_STRING_1;
    public static final String CONFIG_STRING_2;
    public static final String CONFIG_STRING_3;
    public static final String REALITY_LEG_TAG;
    public static final String DEFAULT_NODE_OPTION;
    public static final String ANYTLS_TAG;
    public static final String ANYTLS_INNER_PROXY_TAG;
    public static final String CONFIG_STRING_4;
    public static final String CONFIG_STRING_5;
    public static final String CREDENTIAL_KEY;
    public static final String CREDENTIAL_NUMBER_KEY;
    public static final String NODE_OPTION_KEY;
    public static final String CONFIG_STRING_6;
    public static final String CONFIG_STRING_7;
    public static final String CONFIG_STRING_8;
    public static final String CONFIG_STRING_9;
    public static final String CONFIG_STRING_10;
    public static final List CONFIG_LIST_1;
    public static final List CONFIG_LIST_2;
    public static final List CONFIG_LIST_3;
    public static final List CONFIG_LIST_4;
    public static final List DEFAULT_REQUIRED_ENTRIES;
    public static final LinkedHashMap STANDBY_LEG_ALLOWLIST;
    public static final String CONFIG_STRING_11;
    public static final ConfigState CONFIG_STATE;

    /**
     * Only "lineIP" and "port" are required; getString and getInt throw JSONException when either
     * is missing. Every other key falls back to a default. IllegalArgumentException is thrown for
     * a bad primary endpoint, for a direct-suppressed node with no CDN domain, and for an empty
     * pool. Along the way the method writes diagnostic markers through log.
     */
    public final JSONObject buildNodeConfig(JSONObject node, LogSink log) throws NodeConfigException, JSONException {
        String lineIp = node.getString("lineIP");
        String server = StringsKt.trim((CharSequence) lineIp).toString();
        int port = node.getInt("port");
        String credentialKey = OutboundBuilder.CREDENTIAL_KEY;
        String credential = node.optString(credentialKey, "");
        String nodeType = node.optString("nodeType", "");
        List preferredIps = parseIpList(node.optJSONArray("overridePreferredIPs"));
        boolean passthrough = isPassthroughHost(server);
        // The endpoint is validated before any other field is parsed, and validation receives the
        // passthrough flag.
        if (!isValidEndpoint(server, port, passthrough)) {
            throw new IllegalArgumentException("invalid primary endpoint");
        }
        String finalLegValue = node.optString("dfl", "");
        String requestedFinalLeg = StringsKt.trim((CharSequence) finalLegValue).toString();
        // only legs on the standby allowlist may replace the final DNS leg
        String finalLeg;
        // The lookup uses the trimmed value as an exact key. A blank value, or one missing from
        // the allowlist, leaves finalLeg null, so the default final leg stays in place.
        if (requestedFinalLeg.length() > 0 && STANDBY_LEG_ALLOWLIST.containsKey(requestedFinalLeg)) {
            finalLeg = requestedFinalLeg;
        } else {
            finalLeg = null;
        }
        // The marker is only written when "dfl" was non-blank, whether it was applied or rejected.
        if (requestedFinalLeg.length() > 0) {
            String marker;
            if (finalLeg != null) {
                marker = "[FireMarker.native] tag=vpn85-dns-final-leg-override platform=android outcome=applied leg="
                        + finalLeg + " detour=proxy event=fire_marker";
            } else {
                marker = "[FireMarker.native] tag=vpn85-dns-final-leg-override platform=android outcome=rejected reason=not_in_standby_allowlist event=fire_marker";
            }
            FireMarkerLog.emit(marker, "[FireMarker.native] ", "FireMarker.native", log, marker);
        }
        // VLESS nodes use only rf.vlessFb, vc, fpm, srs and the final-leg choice. The endpoint
        // check and the final-leg marker have already run by this point.
        if (Objects.equals(nodeType, VLESS_NODE_TYPE)) {
            JSONObject relayFlags = node.optJSONObject("rf");
            boolean vlessFallback = relayFlags != null && relayFlags.optBoolean("vlessFb", false);
            JSONObject vlessConfig = node.optJSONObject("vc");
            JSONObject fingerprintMap = node.optJSONObject("fpm");
            String ruleSetSource = node.optString("srs", "");
            return buildVlessNodeConfig(server, port, vlessConfig, preferredIps, fingerprintMap, vlessFallback,
                    normalizeRuleSetSource(ruleSetSource), finalLeg);
        }
        JSONObject relay = node.optJSONObject("relay");
        String cdnDomain;
        if (relay != null) {
            cdnDomain = optStringOrNull(relay, "cdnDomain");
        } else {
            cdnDomain = null;
        }
        // When relay is absent, the CDN port is 443 and the ws port is 80. The same numbers are
        // passed to optPort as its fallbacks.
        int cdnPort = relay != null ? optPort(relay, "cdnPort", 443) : 443;
        int wsPort;
        if (relay != null) {
            wsPort = optPort(relay, "sk6WsPort", 80);
        } else {
            wsPort = 80;
        }
        String wsPath = normalizeWsPath(relay != null ? optStringOrNull(relay, "sk6WsPath") : null);
        // A missing relay or key counts as having the ws listener, so the origin ws leg stays
        // possible.
        boolean hasSk6Ws = relay != null ? relay.optBoolean("hasSk6Ws", true) : true;
        boolean relayOnly = relay != null && relay.optBoolean("relayOnly", false);
        boolean originHidden = relay != null && relay.optBoolean("originHidden", false);
        // allowDirect defaults to true, so direct is disallowed only when the key is explicitly
        // false.
        boolean directDisallowed = relay != null && !relay.optBoolean("allowDirect", true);
        // Any one of these three conditions removes both the primary direct outbound and the
        // origin ws leg.
        boolean suppressDirect = relayOnly || originHidden || directDisallowed;
        // The "st" envelope is only logged; no outbound is built from it.
        if (node.optJSONObject("st") != null) {
            Log.w("Np", "[cfg][w2-2b] received st envelope but client sunset \u2014 suppressing shadowtls outbound");
        }
        JSONObject anytls = node.optJSONObject("at");
        Log.i("Np",
                "[FireMarker.native] tag=android-tcn-marker-read tcn=" + node.optBoolean("tcn", false)
                + " event=fire_marker");
        AnytlsSettings anytlsSettings = AnytlsSettingsParser.parse(anytls);
        OutboundExtras outboundExtras = OutboundExtrasParser.parse(node.optJSONObject("da"));
        JSONObject odoh = node.optJSONObject("od");
        OdohConfig odohConfig = null;
        // An ODoH config is built only when both "pu" and "tu" are non-empty. "en" defaults to
        // false, so a config can exist while disabled.
        if (odoh != null && odoh.optString("pu", "").length() != 0 && odoh.optString("tu", "").length() != 0) {
            boolean odohEnabled = odoh.optBoolean("en", false);
            String publicUrl = odoh.optString("pu", "");
            String targetUrl = odoh.optString("tu", "");
            odohConfig = new OdohConfig(publicUrl, targetUrl, odohEnabled);
        }
        // A missing "ps" becomes an empty array, so the loops over it below run zero times.
        JSONArray proxyServers = node.optJSONArray("ps");
        if (proxyServers == null) {
            proxyServers = new JSONArray();
        }
        List fallbackOrder = parseFallbackOrder(node.optJSONArray("fp"));
        String option = normalizeOption(optStringOrNull(node, NODE_OPTION_KEY));
        String nodeOption = option == null ? OutboundBuilder.DEFAULT_NODE_OPTION : option;
        List disabledTags = toStringList(node.optJSONArray("ds"));
        JSONObject userTiers = node.optJSONObject("ut");
        List requiredEntries = toStringList(node.optJSONArray("rqd"));
        // Blank entries are dropped. When none remain, the defaults apply, so an empty or
        // all-blank "rqd" cannot clear the required entries.
        ArrayList nonBlankRequired = new ArrayList<>();
        List effectiveRequired = nonBlankRequired;
        for (Object entry : requiredEntries) {
            if (!StringsKt.isBlank((String) entry)) {
                nonBlankRequired.add(entry);
            }
        }
        if (nonBlankRequired.isEmpty()) {
            effectiveRequired = DEFAULT_REQUIRED_ENTRIES;
        }
        JSONObject flags = node.optJSONObject("flags");
        boolean googleVideoRouteExperiment = flags != null
                && flags.optBoolean("vlessFbGoogleVideoRouteExperiment", false);
        boolean videoEscapeHatch = flags != null && flags.optBoolean("videoEscapeHatchAS61112", false);
        boolean googleEgressClean = flags != null && flags.optBoolean("googleEgressCleanAs61112", false);
        boolean tgRouteAudit;
        if (flags != null) {
            // This needs a real Boolean true in the JSON. Unlike optBoolean, which also accepts
            // the string "true", a quoted "true" here leaves the audit off.
            tgRouteAudit = Objects.equals(flags.opt("tgRouteAudit"), Boolean.TRUE);
        } else {
            tgRouteAudit = false;
        }
        String cmValue = node.optString("cm", "");
        String cm = StringsKt.trim((CharSequence) cmValue).toString();
        // A blank "cm" is passed on as null, never as "".
        if (cm.length() == 0) {
            cm = null;
        }
        List lsdEntries = toStringList(node.optJSONArray("lsd"));
        String ruleSetValue = node.optString("srs", "");
        String ruleSetSource = normalizeRuleSetSource(ruleSetValue);
        JSONObject fingerprintMap = node.optJSONObject("fpm");
        JSONObject relayFlags = node.optJSONObject("rf");
        if (relayFlags != null) {
            relayFlags.optBoolean("anytls", false);
        }
        if (relayFlags != null) {
            relayFlags.optBoolean("shadowtls", false);
        }
        // The reality flag is only warned about and never changes the outbounds.
        if (relayFlags != null && relayFlags.optBoolean("reality", false)) {
            Log.w("Np", "[G12] rf.reality=true on wire envelope but ignored \u2014 sing-box silent no-op (S20-A)");
        }
        boolean trojanEnabled = relayFlags != null && relayFlags.optBoolean("trojan", false);
        boolean vlessFallbackEnabled = relayFlags != null && relayFlags.optBoolean("vlessFb", false);
        // directHosts starts with the base config server and grows as legs are chosen. It is a
        // list, so the same host can appear more than once.
        String[] baseServers = new String[1];
        JSONObject baseConfig = baseConfig();
        baseServers[0] = baseConfig.getString("server");
        ArrayList directHosts = new ArrayList<>(Arrays.asList(baseServers));
        JSONObject credentialInfo = decodeCredential(credential);
        boolean noCredential = StringsKt.isBlank(credential);
        boolean hasCredential = !noCredential;
        String innerToken = "";
        if (anytls != null) {
            String value = anytls.optString("innerToken", "");
            if (value != null) {
                innerToken = StringsKt.trim((CharSequence) value).toString();
            }
        }
        String innerServer = "";
        if (anytls != null) {
            String value = anytls.optString("innerServer", "");
            if (value != null) {
                innerServer = StringsKt.trim((CharSequence) value).toString();
            }
        }
        int innerPort;
        if (anytls != null) {
            innerPort = anytls.optInt("innerPort", 0);
        } else {
            innerPort = 0;
        }
        // A ticket needs a non-empty token, a non-empty server and a port from 1 to 65535. Without
        // one, the inner proxy reuses the main server, port and credential.
        boolean hasInnerTicket = innerToken.length() > 0 && innerServer.length() > 0 && 1 <= innerPort
                && innerPort < 65536;
        // The inner leg can run on either the ticket or the main credential. It is skipped only
        // when neither exists.
        boolean innerProxyAllowed = hasInnerTicket || !noCredential;
        boolean hasCdnDomain = cdnDomain != null && !StringsKt.isBlank(cdnDomain);
        String wsToken;
        // The ws token is only read when a CDN domain exists; otherwise it stays "".
        if (hasCdnDomain) {
            String value;
            if (relay != null && (value = relay.optString("wsToken", "")) != null) {
                wsToken = StringsKt.trim((CharSequence) value).toString();
            } else {
                wsToken = null;
            }
            if (wsToken == null) {
                wsToken = "";
            }
        } else {
            wsToken = "";
        }
        boolean hasWsToken = wsToken.length() > 0;
        // With a CDN domain, the ws token alone is enough. Without one, only the main credential
        // allows the origin ws leg.
        boolean cdnWsAllowed;
        if (hasCdnDomain) {
            cdnWsAllowed = hasWsToken || !noCredential;
        } else {
            cdnWsAllowed = hasCredential;
        }
        JSONObject multiplex = multiplexConfig();
        Boolean disabled = Boolean.FALSE;
        JSONObject plainTls = jsonOf(new Pair[]{
                new Pair<>("enabled", disabled),
                new Pair<>("insecure", disabled)});
        if (suppressDirect && !hasCdnDomain && !passthrough) {
            throw new IllegalArgumentException("relay-only/origin-hidden SK6 node requires CDN relay domain");
        }
        String primaryTag = OutboundBuilder.PRIMARY_TAG;
        String primaryType = OutboundBuilder.PRIMARY_TYPE;
        String numberKey = OutboundBuilder.CREDENTIAL_NUMBER_KEY;
        JSONObject primaryOutbound = jsonOf(new Pair[]{
                new Pair<>("tag", primaryTag),
                new Pair<>("type", primaryType),
                new Pair<>("server", server),
                new Pair<>("server_port", port),
                new Pair<>(credentialKey, credentialInfo.getString(credentialKey)),
                new Pair<>(numberKey, credentialInfo.getLong(numberKey)),
                new Pair<>("tls", plainTls),
                new Pair<>("multiplex", multiplex),
                new Pair<>("connect_timeout", "8s")});
        String cdnWsTag = OutboundBuilder.CDN_WS_TAG;
        JSONObject cdnWsOutbound;
        if (hasCdnDomain) {
            String wsProtocol = OutboundBuilder.WS_PROTOCOL;
            // A non-blank ws token takes the place of the main credential. The credential number
            // still comes from the main credential.
            String wsCredential = hasWsToken ? wsToken : credentialInfo.getString(credentialKey);
            long credentialNumber = credentialInfo.getLong(numberKey);
            Boolean enabled = Boolean.TRUE;
            JSONObject utls = jsonOf(new Pair[]{
                    new Pair<>("enabled", enabled),
                    new Pair<>("fingerprint", resolveFingerprint(fingerprintMap, wsProtocol, OutboundBuilder.DEFAULT_FINGERPRINT))});
            JSONObject wsTls = jsonOf(new Pair[]{
                    new Pair<>("enabled", enabled),
                    new Pair<>("insecure", disabled),
                    new Pair<>("server_name", cdnDomain),
                    new Pair<>("utls", utls),
                    new Pair<>("alpn", jsonArrayOf("http/1.1")),
                    new Pair<>("record_fragment", enabled)});
            cdnWsOutbound = jsonOf(new Pair[]{
                    new Pair<>("tag", cdnWsTag),
                    new Pair<>("type", primaryType),
                    new Pair<>("protocol", wsProtocol),
                    new Pair<>("server", cdnDomain),
                    new Pair<>("server_port", cdnPort),
                    new Pair<>(credentialKey, wsCredential),
                    new Pair<>(numberKey, credentialNumber),
                    new Pair<>("tls", wsTls),
                    new Pair<>("multiplex", multiplex),
                    new Pair<>("tcp_fast_open", enabled),
                    new Pair<>("connect_timeout", "15s"),
                    new Pair<>("ws_url", buildWsUrl(cdnPort, 443, cdnDomain, wsPath))});
        } else if (!suppressDirect && hasSk6Ws) {
            String wsProtocol = OutboundBuilder.WS_PROTOCOL;
            cdnWsOutbound = jsonOf(new Pair[]{
                    new Pair<>("tag", wsProtocol),
                    new Pair<>("type", primaryType),
                    new Pair<>("protocol", wsProtocol),
                    new Pair<>("server", server),
                    new Pair<>("server_port", wsPort),
                    new Pair<>(credentialKey, credentialInfo.getString(credentialKey)),
                    new Pair<>(numberKey, credentialInfo.getLong(numberKey)),
                    new Pair<>("tls", plainTls),
                    new Pair<>("multiplex", multiplex),
                    new Pair<>("connect_timeout", "8s"),
                    new Pair<>("ws_url", buildWsUrl(wsPort, 80, server, wsPath))});
        } else {
            // The node type goes into the marker with every character outside [A-Za-z0-9_-]
            // replaced by "_", cut to 32 characters. For example, "a b/c" becomes "a_b_c".
            if (!suppressDirect && !hasSk6Ws) {
                String typeLabel = StringsKt.isBlank(nodeType) ? "unknown" : nodeType;
                Pattern pattern = Pattern.compile("[^A-Za-z0-9_-]");
                String safeType = pattern.matcher(typeLabel).replaceAll("_");
                String marker = "[FireMarker.native] tag=sprint53-fix2370-sk6ws-skip platform=android suppress_direct=false has_sk6ws=false node_type="
                        + StringsKt.take(safeType, 32) + " port=" + port + " event=fire_marker";
                try {
                    Log.i("Np", "[cfg][fix-2370] sk6-only node skip synthetic sk6-ws fallback");
                    Log.i("Np", marker);
                    log.invoke(marker);
                } catch (Throwable ignored) {
                    // diagnostics are best-effort
                }
            }
            cdnWsOutbound = null;
        }
        // A passthrough host returns here, before anytls, fallbacks, disabled tags, suppressDirect
        // and the credential checks are applied. The toString round trip builds a separate object,
        // so retagging it "proxy" leaves primaryOutbound unchanged. directHosts then holds just
        // this server and the base config server.
        if (passthrough) {
            String primaryJson = primaryOutbound.toString();
            JSONObject proxyOutbound = new JSONObject(primaryJson).put("tag", "proxy");
            String[] hosts = new String[2];
            hosts[0] = server;
            hosts[1] = baseConfig.getString("server");
            return buildDirectConfig(baseConfig, proxyOutbound, serverHostsJson(Arrays.asList(hosts)));
        }
        ArrayList<JSONObject> anytlsOutbounds = new ArrayList<>();
        ArrayList<JSONObject> outbounds = new ArrayList<>();
        JSONObject innerProxyOutbound;
        if (anytls != null && hasAnytlsConfig(anytls)) {
            String anytlsServer = anytls.optString("domain");
            String sni = optStringOrNull(anytls, "sni");
            // The SNI falls back to the anytls domain when "sni" is absent.
            String serverName = sni == null ? anytlsServer : sni;
            String anytlsType = OutboundBuilder.ANYTLS_TYPE;
            Boolean enabled = Boolean.TRUE;
            JSONObject utls = jsonOf(new Pair[]{
                    new Pair<>("enabled", enabled),
                    new Pair<>("fingerprint", resolveFingerprint(fingerprintMap, anytlsType, OutboundBuilder.DEFAULT_FINGERPRINT))});
            JSONObject anytlsTls = jsonOf(new Pair[]{
                    new Pair<>("enabled", enabled),
                    new Pair<>("server_name", serverName),
                    new Pair<>("utls", utls)});
            JSONObject anytlsOutbound = jsonOf(new Pair[]{
                    new Pair<>("tag", ANYTLS_TAG),
                    new Pair<>("type", anytlsType),
                    new Pair<>("server", anytlsServer),
                    new Pair<>("server_port", anytls.optInt("port")),
                    new Pair<>("password", anytls.optString("password")),
                    new Pair<>("idle_session_check_interval", "30s"),
                    new Pair<>("idle_session_timeout", "30m"),
                    new Pair<>("min_idle_session", 0),
                    new Pair<>("tls", anytlsTls)});
            // The order of these steps decides which value wins. Settings or defaults are applied
            // first, then per-node options, then extras. A later step overwrites the same key from
            // an earlier one, and the final put loop overwrites the base anytls fields built
            // above.
            LinkedHashMap<String, Object> overrides = new LinkedHashMap<>();
            if (anytlsSettings != null) {
                applyAnytlsSettings(overrides, anytlsSettings);
            } else {
                applyAnytlsDefaults(overrides, anytls);
            }
            applyAnytlsOptions(overrides, anytls);
            applyOutboundExtras(overrides, outboundExtras);
            for (Map.Entry<String, Object> entry : overrides.entrySet()) {
                anytlsOutbound.put(entry.getKey(), entry.getValue());
            }
            // The anytls outbound goes into its own list, not the pool. The inner proxy reaches it
            // only through its detour tag.
            anytlsOutbounds.add(anytlsOutbound);
            String innerCredential = hasInnerTicket ? innerToken : credentialInfo.getString(credentialKey);
            innerProxyOutbound = jsonOf(new Pair[]{
                    new Pair<>("tag", OutboundBuilder.ANYTLS_INNER_PROXY_TAG),
                    new Pair<>("type", primaryType),
                    new Pair<>("server", hasInnerTicket ? innerServer : server),
                    new Pair<>("server_port", hasInnerTicket ? innerPort : port),
                    new Pair<>(credentialKey, innerCredential),
                    new Pair<>(numberKey, credentialInfo.getLong(numberKey)),
                    new Pair<>("detour", ANYTLS_TAG),
                    new Pair<>("tls", plainTls),
                    new Pair<>("multiplex", multiplex),
                    new Pair<>("connect_timeout", "10s")});
        } else {
            innerProxyOutbound = null;
        }
        ArrayList candidates = buildFallbackOutbounds(proxyServers, server, fingerprintMap, trojanEnabled);
        ArrayList<JSONObject> usable = new ArrayList<>();
        for (Object candidate : candidates) {
            if (isUsableOutbound((JSONObject) candidate)) {
                usable.add((JSONObject) candidate);
            }
        }
        // Hosts of every usable leg are recorded here, including legs that the disabled list
        // removes later.
        for (JSONObject leg : usable) {
            String host = optStringOrNull(leg, "server");
            if (host != null) {
                directHosts.add(host);
            }
        }
        boolean primaryDisabled = disabledTags.contains(primaryTag);
        boolean cdnWsDisabled = disabledTags.contains(cdnWsTag);
        // Either anytls disable tag removes both the inner proxy leg and every anytls-type leg
        // among the fallbacks.
        boolean anytlsDisabled = disabledTags.contains(anytlsDisableTag())
                || disabledTags.contains(anytlsInnerDisableTag());
        disabledTags.contains(UNCHECKED_DISABLE_TAG);
        boolean trojanDisabled = disabledTags.contains(trojanDisableTag());
        boolean hysteria2Disabled = disabledTags.contains(hysteria2DisableTag());
        Set disabledIndexes = disabledIndexes(disabledTags);
        ArrayList<JSONObject> indexedLegs = new ArrayList<>();
        for (JSONObject leg : usable) {
            if (isIndexedOutbound(leg)) {
                indexedLegs.add(leg);
            }
        }
        // indexes in the disabled list are 1-based
        ArrayList<JSONObject> enabledIndexedLegs = new ArrayList<>();
        // Counting runs over the indexed legs alone, in usable order, starting at 1. For example,
        // three indexed legs with disabled indexes {2} keep the first and third legs.
        for (int index = 0; index < indexedLegs.size(); index++) {
            if (!disabledIndexes.contains(index + 1)) {
                enabledIndexedLegs.add(indexedLegs.get(index));
            }
        }
        String hysteria2Type = OutboundBuilder.HYSTERIA2_TYPE;
        List<JSONObject> hysteria2Legs;
        if (hysteria2Disabled) {
            hysteria2Legs = Collections.emptyList();
        } else {
            ArrayList<JSONObject> legs = new ArrayList<>();
            hysteria2Legs = legs;
            for (JSONObject leg : usable) {
                if (Objects.equals(leg.optString("type"), hysteria2Type)) {
                    legs.add(leg);
                }
            }
        }
        // This keeps the legs that are neither indexed nor hysteria2. Trojan legs are dropped when
        // trojan is disabled, and anytls legs when anytls is disabled.
        ArrayList<JSONObject> otherLegs = new ArrayList<>();
        for (JSONObject leg : usable) {
            if (!isIndexedOutbound(leg) && !Objects.equals(leg.optString("type"), hysteria2Type)) {
                if (trojanDisabled && Objects.equals(leg.optString("type"), TROJAN_TYPE)) {
                    continue;
                }
                if (!anytlsDisabled || !Objects.equals(leg.optString("type"), OutboundBuilder.ANYTLS_TYPE)) {
                    otherLegs.add(leg);
                }
            }
        }
        boolean addCdnWs = cdnWsOutbound != null && !cdnWsDisabled && cdnWsAllowed;
        boolean addAnytlsInner = innerProxyOutbound != null && !anytlsDisabled && innerProxyAllowed;
        // The primary outbound is left out of this count, so zero means the primary would be the
        // only candidate.
        int otherFallbackCount = hysteria2Legs.size() + enabledIndexedLegs.size() + (addCdnWs ? 1 : 0)
                + (addAnytlsInner ? 1 : 0) + otherLegs.size();
        // the direct leg comes back when nothing else could carry traffic
        boolean rescueDirect = !hasSk6Ws && otherFallbackCount == 0;
        // The rescue only overrides an explicit disable of the primary tag. It never brings back a
        // direct leg that suppressDirect forbids or that has no credential. The node's own server
        // joins directHosts only on this path.
        if (!suppressDirect && !noCredential && (!primaryDisabled || rescueDirect)) {
            outbounds.add(primaryOutbound);
            directHosts.add(server);
        }
        // The order of insertion here is primary, ws leg, enabled indexed legs, anytls inner,
        // hysteria2, then the rest. orderOutbounds may rearrange it by "fp".
        if (addCdnWs) {
            outbounds.add(cdnWsOutbound);
        }
        outbounds.addAll(enabledIndexedLegs);
        if (addAnytlsInner) {
            outbounds.add(innerProxyOutbound);
        }
        String anytlsInnerSummary;
        if (addAnytlsInner) {
            String label;
            int summaryPort = innerPort;
            if (hasInnerTicket) {
                label = "ticket:";
            } else {
                label = "main:";
                summaryPort = port;
            }
            anytlsInnerSummary = TextJoin.join(summaryPort, label);
        } else {
            anytlsInnerSummary = "none";
        }
        String wsCdnSummary = hasCdnDomain && addCdnWs ? hasWsToken ? "ticket" : "main" : "none";
        outbounds.addAll(hysteria2Legs);
        outbounds.addAll(otherLegs);
        ArrayList pool = orderOutbounds(outbounds, fallbackOrder);
        // Any failure while building the summary is swallowed. The empty-pool check below still
        // runs either way.
        try {
            String directTag = primaryOutbound.optString("tag");
            boolean directInPool = false;
            for (Object leg : pool) {
                if (Objects.equals(((JSONObject) leg).optString("tag"), directTag)) {
                    directInPool = true;
                    break;
                }
            }
            // Each summary is cut to 200 characters.
            String legsSummary = StringsKt.take(
                    CollectionsKt.joinToString(pool, ",", "", "", -1, "...", new LegJoinFormat(28)), 200);
            if (StringsKt.isBlank(legsSummary)) {
                legsSummary = "none";
            }
            ArrayList<ValueTriple> alpnLegs = new ArrayList<>(pool.size());
            for (Object item : pool) {
                JSONObject leg = (JSONObject) item;
                JSONObject tls = leg.optJSONObject("tls");
                if (tls == null) {
                    tls = new JSONObject();
                }
                JSONArray alpn = tls.optJSONArray("alpn");
                if (alpn == null) {
                    alpn = new JSONArray();
                }
                ArrayList<String> alpnValues = new ArrayList<>(alpn.length());
                for (int index = 0; index < alpn.length(); index++) {
                    alpnValues.add(alpn.optString(index, ""));
                }
                ArrayList<String> nonBlankAlpn = new ArrayList<>();
                for (String value : alpnValues) {
                    if (!StringsKt.isBlank(value)) {
                        nonBlankAlpn.add(value);
                    }
                }
                ArrayList<String> safeAlpn = new ArrayList<>(nonBlankAlpn.size());
                for (String value : nonBlankAlpn) {
                    safeAlpn.add(sanitizeForLog(16, value));
                }
                JSONObject utls = tls.optJSONObject("utls");
                String fingerprint;
                if (utls != null) {
                    fingerprint = utls.optString("fingerprint");
                } else {
                    fingerprint = null;
                }
                // A leg without uTLS, or with a blank fingerprint, is logged as "noutls".
                if (fingerprint == null) {
                    fingerprint = "";
                }
                if (StringsKt.isBlank(fingerprint)) {
                    fingerprint = "noutls";
                }
                String safeFingerprint = sanitizeForLog(16, fingerprint);
                String legTag = leg.optString("tag");
                String safeTag = sanitizeForLog(24, legTag);
                alpnLegs.add(new ValueTriple(safeTag, safeFingerprint, safeAlpn));
            }
            ArrayList<ValueTriple> legsWithAlpn = new ArrayList<>();
            for (ValueTriple leg : alpnLegs) {
                if (!((Collection) leg.third).isEmpty()) {
                    legsWithAlpn.add(leg);
                }
            }
            String alpnSummary = StringsKt.take(
                    CollectionsKt.joinToString(legsWithAlpn, ",", "", "", -1, "...", new LegJoinFormat(29)), 200);
            String alpnLegsLabel = StringsKt.isBlank(alpnSummary) ? "none" : alpnSummary;
            int poolSize = pool.size();
            String safeNodeType = sanitizeForLog(32, nodeType);
            String marker = new StringBuilder()
                    .append("[FireMarker.native] tag=vpn218-sk6direct-suppression platform=android alpn_legs=")
                    .append(alpnLegsLabel).append(" disable_requested=").append(primaryDisabled).append(" has_sk6ws=")
                    .append(hasSk6Ws).append(" suppress_direct=").append(suppressDirect)
                    .append(" other_fallback_count=").append(otherFallbackCount).append(" rescue_fired=")
                    .append(rescueDirect).append(" sk6_credential=").append(hasCredential).append(" anytls_inner=")
                    .append(anytlsInnerSummary).append(" ws_cdn=").append(wsCdnSummary).append(" direct_in_pool=")
                    .append(directInPool).append(" pool_size=").append(poolSize).append(" legs=").append(legsSummary)
                    .append(" node_type=").append(safeNodeType).append(" event=fire_marker").toString();
            Log.i("Np", marker);
            log.invoke(marker);
        } catch (Throwable ignored) {
            // diagnostics are best-effort
        }
        // This check comes after the suppression marker, so the logged counts show why the pool
        // ended up empty.
        if (pool.isEmpty()) {
            throw new IllegalArgumentException("no usable anti-blocking fallback candidates");
        }
        JSONArray vlessWorkers = node.optJSONArray("vw");
        if (vlessWorkers == null) {
            vlessWorkers = new JSONArray();
        }
        JSONObject tiersEnvelope = node.optJSONObject("ut");
        JSONObject geTiersObject;
        if (tiersEnvelope != null) {
            geTiersObject = tiersEnvelope.optJSONObject("ge_tiers");
        } else {
            geTiersObject = null;
        }
        JSONArray advertisedTiers;
        if (geTiersObject != null) {
            advertisedTiers = geTiersObject.optJSONArray("tiers");
        } else {
            advertisedTiers = null;
        }
        int tierCount;
        if (advertisedTiers != null) {
            tierCount = advertisedTiers.length();
        } else {
            tierCount = 0;
        }
        LinkedHashMap<String, Integer> kindCounts = new LinkedHashMap<>();
        for (int index = 0; index < tierCount; index++) {
            if (advertisedTiers != null) {
                JSONObject tier = advertisedTiers.optJSONObject(index);
                if (tier != null) {
                    String kind = tier.optString("kind", "unknown");
                    Integer count = kindCounts.get(kind);
                    int value;
                    if (count != null) {
                        value = count;
                    } else {
                        value = 0;
                    }
                    value++;
                    kindCounts.put(kind, value);
                }
            }
        }
        String unknownCountry = "unknown";
        // The ge_tiers schema version is used first, then the envelope one, and -1 when neither
        // section exists.
        int schemaVersion = -1;
        if (geTiersObject != null) {
            schemaVersion = geTiersObject.optInt("schemaVersion", -1);
        } else if (tiersEnvelope != null) {
            schemaVersion = tiersEnvelope.optInt("schemaVersion", -1);
        }
        String advertisedKinds = CollectionsKt.joinToString(kindCounts.entrySet(), ",", "", "", -1, "...",
                new TierCountFormat(0));
        int vlessWorkerCount = vlessWorkers.length();
        Log.i("Np",
                "[GeTiersAudit] envelope advertised: {" + advertisedKinds + "} ge_tier_count=" + tierCount
                + " vw_count=" + vlessWorkerCount + " schema_version=" + schemaVersion);
        String auditMarker = "[FireMarker.native] tag=sprint28-w4-native-getiers-audit platform=android ge_tier_count="
                + tierCount + " advertised_kinds={" + advertisedKinds + "} vw_count=" + vlessWorkerCount
                + " schema_version=" + schemaVersion + " event=fire_marker";
        Log.i("Np", auditMarker);
        log.invoke(auditMarker);
        CarrierEvaluation carrier = evaluateCarrier(node);
        boolean carrierActive = carrier.isActive();
        String carrierReason = carrier.reason();
        String slug = carrier.slug.length() == 0 ? "empty" : carrier.slug;
        String simState = carrier.simState.length() == 0 ? "unknown" : carrier.simState;
        String countryIso = carrier.countryIso.length() != 0 ? carrier.countryIso : unknownCountry;
        int cidrCount = carrier.cidrs().size();
        StringBuilder carrierBuilder = new StringBuilder("[FireMarker.native] tag=sprint28-w5-f1-evaluate platform=android active=");
        carrierBuilder.append(carrierActive);
        carrierBuilder.append(" reason=");
        carrierBuilder.append(carrierReason);
        carrierBuilder.append(" slug=");
        TextJoin.appendAll(carrierBuilder, slug, " sim_state=", simState, " country_iso=");
        String carrierMarker = carrierBuilder.append(countryIso).append(" cidr_count=").append(cidrCount)
                .append(" event=fire_marker").toString();
        FireMarkerLog.emit(carrierMarker, "[FireMarker.native] ", "Np", log, carrierMarker);
        List vlessFallbacks = buildVlessFallbacks(vlessWorkers, preferredIps, fingerprintMap, vlessFallbackEnabled, carrier);
        JSONObject tiersSource = node.optJSONObject("ut");
        JSONObject geTiersSection;
        if (tiersSource != null) {
            geTiersSection = tiersSource.optJSONObject("ge_tiers");
        } else {
            geTiersSection = null;
        }
        JSONArray tiers;
        if (geTiersSection != null) {
            tiers = geTiersSection.optJSONArray("tiers");
        } else {
            tiers = null;
        }
        GeTierBuild geTiers = buildGeTiers(tiers);
        int trojanCount = geTiers.trojanCount;
        int realityCount = geTiers.realityCount;
        GeTierBuild egressCleanTiers;
        // Egress-clean legs are only built when the flag is on and tiers exist. They count as
        // ready only with at least 2 legs.
        if (googleEgressClean && tiers != null) {
            egressCleanTiers = buildEgressCleanTiers(tiers);
        } else {
            egressCleanTiers = new GeTierBuild(Collections.emptyList(), 0, 0, 0, Collections.emptyList());
        }
        int egressCleanCount = egressCleanTiers.outbounds().size();
        boolean egressCleanReady = googleEgressClean && egressCleanCount >= 2;
        // substring(6) requires REALITY_LEG_TAG to be at least 6 characters, or it throws
        // StringIndexOutOfBoundsException.
        String realityKind = REALITY_LEG_TAG.substring(6);
        LinkedHashSet<String> builtKinds = new LinkedHashSet<>();
        if (realityCount > 0) {
            builtKinds.add(realityKind);
        }
        if (trojanCount > 0) {
            builtKinds.add(TROJAN_TYPE);
        }
        if (geTiers.hysteria2Count() > 0) {
            builtKinds.add(hysteria2Type);
        }
        // The kinds already produced from the advertised tiers are passed on to the fallback tier
        // build.
        GeTierBuild fallbackTiers = buildFallbackTiers(proxyServers, builtKinds, server, fingerprintMap);
        ArrayList<JSONObject> geLeaves = new ArrayList<>();
        geLeaves.addAll(geTiers.outbounds());
        geLeaves.addAll(fallbackTiers.outbounds());
        geLeaves.addAll(vlessFallbacks);
        if (!geLeaves.isEmpty()) {
            for (JSONObject leaf : geLeaves) {
                String host = optStringOrNull(leaf, "server");
                if (host != null) {
                    directHosts.add(host);
                }
            }
        }
        if (!egressCleanTiers.outbounds().isEmpty()) {
            for (JSONObject leaf : (List<JSONObject>) egressCleanTiers.outbounds()) {
                String host = optStringOrNull(leaf, "server");
                if (host != null) {
                    directHosts.add(host);
                }
            }
        }
        // An empty leaf set is logged only when tiers or workers were advertised. The build goes
        // on without leaves rather than throwing.
        if (geLeaves.isEmpty()) {
            int advertisedCount;
            if (tiers != null) {
                advertisedCount = tiers.length();
            } else {
                advertisedCount = 0;
            }
            int workerCount = vlessWorkers.length();
            if (advertisedCount > 0 || workerCount > 0) {
                int boSeedBuilt = geTiers.outbounds().size();
                int a9Built = fallbackTiers.outbounds().size();
                int vlessFallbackBuilt = vlessFallbacks.size();
                StringBuilder emptyBuilder = androidx.media3.common.e.e("[FireMarker.native] tag=sprint28-w5-ge-pool-empty-fastfail platform=android advertised_ge_tier_count=",
                        advertisedCount, " vw_count=", workerCount, " bo_seed_built=");
                androidx.media3.common.e.j(emptyBuilder, boSeedBuilt, " a9_built=", a9Built, " vless_fb_built=");
                String emptyMarker = emptyBuilder.append(vlessFallbackBuilt)
                        .append(" reason=pool_collapsed_falls_through_to_main_proxy event=fire_marker").toString();
                FireMarkerLog.emit(emptyMarker, "[FireMarker.native] ", "Np", log, emptyMarker);
            }
        }
        JSONArray envelopeTiers;
        if (geTiersSection != null) {
            envelopeTiers = geTiersSection.optJSONArray("tiers");
        } else {
            envelopeTiers = null;
        }
        boolean geTiersPresent = geTiersSection != null;
        int envelopeKindCount;
        if (envelopeTiers != null) {
            envelopeKindCount = envelopeTiers.length();
        } else {
            envelopeKindCount = 0;
        }
        int vlessFallbackCount = vlessFallbacks.size();
        Pair[] fields = new Pair[]{
                new Pair<>("platform", "android"),
                new Pair<>("kind_reality_ge_count", String.valueOf(realityCount)),
                new Pair<>("kind_trojan_ge_count", String.valueOf(trojanCount)),
                new Pair<>("kind_hy2_ge_count", String.valueOf(geTiers.hysteria2Count())),
                new Pair<>("kind_vless_fb_ge_count", String.valueOf(vlessFallbackCount)),
                new Pair<>("envelope_ge_tiers_present", String.valueOf(geTiersPresent)),
                new Pair<>("envelope_ge_tiers_kinds_count", String.valueOf(envelopeKindCount)),
                new Pair<>("total_leaves", String.valueOf(geLeaves.size()))};
        FieldMaps.of(fields);
        int hysteria2Count = geTiers.hysteria2Count();
        int a9RealityCount = fallbackTiers.realityCount;
        int a9TrojanCount = fallbackTiers.trojanCount;
        int a9Hysteria2Count = fallbackTiers.hysteria2Count();
        int totalLeaves = geLeaves.size();
        StringBuilder builtBuilder = androidx.media3.common.e.e("[FireMarker.native] tag=sprint28-w4-materializer-built-android platform=android kind_reality_ge_count=",
                realityCount, " kind_trojan_ge_count=", trojanCount, " kind_hy2_ge_count=");
        androidx.media3.common.e.j(builtBuilder, hysteria2Count, " kind_vless_fb_ge_count=", vlessFallbackCount, " a9_reality_ge_count=");
        androidx.media3.common.e.j(builtBuilder, a9RealityCount, " a9_trojan_ge_count=", a9TrojanCount, " a9_hy2_ge_count=");
        String builtMarker = builtBuilder.append(a9Hysteria2Count).append(" envelope_ge_tiers_present=")
                .append(geTiersPresent).append(" envelope_ge_tiers_kinds_count=").append(envelopeKindCount)
                .append(" total_leaves=").append(totalLeaves).append(" event=fire_marker").toString();
        FireMarkerLog.emit(builtMarker, "[FireMarker.native] ", "FireMarker.native", log, builtMarker);
        List boSeedSkips = geTiers.skipped();
        ArrayList skips = new ArrayList(fallbackTiers.skipped());
        skips.addAll(boSeedSkips);
        // Fallback skips come first, then seed skips. A skip is labelled bo_seed whenever a seed
        // skip has the same kind and index, so a fallback skip matching one also gets that label.
        for (Object item : skips) {
            ValueTriple skip = (ValueTriple) item;
            String kind = (String) skip.component1();
            String skipReason = (String) skip.component2();
            int kindIndex = ((Number) skip.component3()).intValue();
            List seedSkips = geTiers.skipped();
            String skipSource = "a9_fallback";
            for (Object seedItem : seedSkips) {
                ValueTriple seedSkip = (ValueTriple) seedItem;
                if (Objects.equals(seedSkip.getFirst(), kind) && ((Number) seedSkip.third).intValue() == kindIndex) {
                    skipSource = "bo_seed";
                    break;
                }
            }
            String skipMarker = androidx.media3.common.e.f("[FireMarker.native] tag=sprint28-w4-materializer-kind-skip platform=android kind=",
                    kind, " skip_reason=", skipReason, " skip_source=").append(skipSource)
                    .append(" envelope_kind_index=").append(kindIndex).append(" event=fire_marker").toString();
            Log.i("Np", skipMarker);
            log.invoke(skipMarker);
            String legTag = kind + "-ge";
            int leafCount = geLeaves.size();
            String dispositionMarker = androidx.media3.common.e.f("[FireMarker.native] tag=sprint31-leg-disposition platform=android network=materializer leg_tag=",
                    legTag, " dispose_reason=materializer_dropped dispose_detail=", skipReason, "_").append(skipSource)
                    .append(" pool_size=").append(leafCount).append(" event=fire_marker").toString();
            FireMarkerLog.emit(dispositionMarker, "[FireMarker.native] ", "FireMarker.native", log, dispositionMarker);
        }
        if (geTiers.hysteria2Count() > 0 || fallbackTiers.hysteria2Count() > 0) {
            String tlsMarker = androidx.media3.common.e.c("[FireMarker.native] tag=sprint39-ge-hysteria2-tls-config-emit platform=android kind=hysteria2 hy2_ge_utls_attached=false hy2_ge_tls_server_name_set=true reality_ge_utls_attached=true bo_seed_hy2_count=",
                    geTiers.hysteria2Count(), " a9_hy2_count=", fallbackTiers.hysteria2Count(), " event=fire_marker");
            FireMarkerLog.emit(tlsMarker, "[FireMarker.native] ", "FireMarker.native", log, tlsMarker);
        }
        int proxyServerCount = proxyServers.length();
        // Every hysteria2 entry in "ps" gets an admission marker whether or not it was built; this
        // loop only logs.
        for (int index = 0; index < proxyServerCount; index++) {
            JSONObject entry = proxyServers.optJSONObject(index);
            if (entry != null && Objects.equals(entry.optString("type"), hysteria2Type)) {
                String admission = hysteria2Admission(entry);
                String decision = Objects.equals(admission, "published") ? "include" : "exclude";
                String proof = hysteria2Proof(entry);
                int nodeId = entry.optInt("nodeId", 0);
                String admissionMarker = androidx.media3.common.e.f("[FireMarker.native] tag=vpn441-hy2-admission platform=android decision=",
                        decision, " reason=", admission, " proof=").append(proof).append(" per_node_id=").append(nodeId)
                        .append(" event=fire_marker").toString();
                FireMarkerLog.emit(admissionMarker, "[FireMarker.native] ", "FireMarker.native", log, admissionMarker);
            }
        }
        // These markers are fixed text with zeroed or "registry" fields. They are written on every
        // build that reaches this point.
        FireMarkerLog.emit("[FireMarker.native] tag=sprint31-leg-dial-outcome platform=android chosen_leg_tag=unknown outcome=unknown dialed_ip=registry site_host=registry ttfb_ms=0 total_ms=0 bytes_received=0 reality_session_age_ms=null event=registry_presence",
                "[FireMarker.native] ", "FireMarker.native", log,
                "[FireMarker.native] tag=sprint31-leg-dial-outcome platform=android chosen_leg_tag=unknown outcome=unknown dialed_ip=registry site_host=registry ttfb_ms=0 total_ms=0 bytes_received=0 reality_session_age_ms=null event=registry_presence");
        FireMarkerLog.emit("[FireMarker.native] tag=sprint31-reality-session-stats platform=android leg=reality-ge session_age_ms=0 bytes_in=0 bytes_out=0 rst_count=0 last_sample_ts=registry event=registry_presence",
                "[FireMarker.native] ", "FireMarker.native", log,
                "[FireMarker.native] tag=sprint31-reality-session-stats platform=android leg=reality-ge session_age_ms=0 bytes_in=0 bytes_out=0 rst_count=0 last_sample_ts=registry event=registry_presence");
        FireMarkerLog.emit("[FireMarker.native] tag=sprint31-reality-handshake-outcome platform=android leg=reality-ge attempt=0 outcome=unknown carrier=unknown duration_ms=0 failmode=registry event=registry_presence",
                "[FireMarker.native] ", "FireMarker.native", log,
                "[FireMarker.native] tag=sprint31-reality-handshake-outcome platform=android leg=reality-ge attempt=0 outcome=unknown carrier=unknown duration_ms=0 failmode=registry event=registry_presence");
        FireMarkerLog.emit("[FireMarker.native] tag=sprint31-real-videoplayback-outcome platform=android host_pool_attempts=0 chosen_leg_tag=unknown outcome=unknown http_code=0 bytes=0 ttfb_ms=0 failmode=registry signed=false event=registry_presence",
                "[FireMarker.native] ", "FireMarker.native", log,
                "[FireMarker.native] tag=sprint31-real-videoplayback-outcome platform=android host_pool_attempts=0 chosen_leg_tag=unknown outcome=unknown http_code=0 bytes=0 ttfb_ms=0 failmode=registry signed=false event=registry_presence");
        FireMarkerLog.emit("[FireMarker.native] tag=sprint31-tunnel-throughput-window platform=android axis=cloudflare_sustained host=speed.cloudflare.com chosen_leg_tag=unknown http_code=0 bytes_received=0 duration_ms=0 throughput_kbps=0 window_ms=0 failmode=registry exit_code=0 event=registry_presence",
                "[FireMarker.native] ", "FireMarker.native", log,
                "[FireMarker.native] tag=sprint31-tunnel-throughput-window platform=android axis=cloudflare_sustained host=speed.cloudflare.com chosen_leg_tag=unknown http_code=0 bytes_received=0 duration_ms=0 throughput_kbps=0 window_ms=0 failmode=registry exit_code=0 event=registry_presence");
        FireMarkerLog.emit("[FireMarker.native] tag=sprint31-leg-throughput-delta platform=android probe_leg_tag=unknown production_leg_tag=unknown delta_kbps=0 attribution=registry probe_kbps=0 production_kbps=0 window_ms=0 event=registry_presence",
                "[FireMarker.native] ", "FireMarker.native", log,
                "[FireMarker.native] tag=sprint31-leg-throughput-delta platform=android probe_leg_tag=unknown production_leg_tag=unknown delta_kbps=0 attribution=registry probe_kbps=0 production_kbps=0 window_ms=0 event=registry_presence");
        FireMarkerLog.emit("[FireMarker.native] tag=sprint31-first-connect-throughput-window platform=android chosen_leg_tag=unknown kbps=0 carrier_slug=unknown ttfb_ms=0 cold_start=true retransmit_count=0 sample_at_sec=0 event=registry_presence",
                "[FireMarker.native] ", "FireMarker.native", log,
                "[FireMarker.native] tag=sprint31-first-connect-throughput-window platform=android chosen_leg_tag=unknown kbps=0 carrier_slug=unknown ttfb_ms=0 cold_start=true retransmit_count=0 sample_at_sec=0 event=registry_presence");
        FireMarkerLog.emit("[FireMarker.native] tag=sprint31-cronet-probe-outcome platform=android quic_attempted=false quic_error=registry fell_back_to_h2=false h2_success=false total_bytes=0 site_host=registry event=registry_presence",
                "[FireMarker.native] ", "FireMarker.native", log,
                "[FireMarker.native] tag=sprint31-cronet-probe-outcome platform=android quic_attempted=false quic_error=registry fell_back_to_h2=false h2_success=false total_bytes=0 site_host=registry event=registry_presence");
        FireMarkerLog.emit("[FireMarker.native] tag=sprint36-cronet-engine-init-outcome platform=android init_outcome=registry engine_class=registry exception_class=registry cause_chain_class=registry gms_availability_code=-1 gms_play_services_version=registry device_class=registry event=registry_presence",
                "[FireMarker.native] ", "FireMarker.native", log,
                "[FireMarker.native] tag=sprint36-cronet-engine-init-outcome platform=android init_outcome=registry engine_class=registry exception_class=registry cause_chain_class=registry gms_availability_code=-1 gms_play_services_version=registry device_class=registry event=registry_presence");
        FireMarkerLog.emit("[FireMarker.native] tag=sprint31-leg-disposition platform=android network=registry leg_tag=registry dispose_reason=unknown dispose_detail=none pool_size=0 event=registry_presence",
                "[FireMarker.native] ", "FireMarker.native", log,
                "[FireMarker.native] tag=sprint31-leg-disposition platform=android network=registry leg_tag=registry dispose_reason=unknown dispose_detail=none pool_size=0 event=registry_presence");
        FireMarkerLog.emit("[FireMarker.native] tag=sprint31-vless-pool-leg-outcome platform=android worker_tag=registry cf_anycast_ip=registry error_class=other stage=unknown attempt_seq=0 event=registry_presence",
                "[FireMarker.native] ", "FireMarker.native", log,
                "[FireMarker.native] tag=sprint31-vless-pool-leg-outcome platform=android worker_tag=registry cf_anycast_ip=registry error_class=other stage=unknown attempt_seq=0 event=registry_presence");
        FireMarkerLog.emit("[FireMarker.native] tag=sprint44-gms-reflection-step platform=android step=registry threw_at_step=registry exception_class=registry gms_availability_code=-1 engine_class=registry device_class=registry event=registry_presence",
                "[FireMarker.native] ", "FireMarker.native", log,
                "[FireMarker.native] tag=sprint44-gms-reflection-step platform=android step=registry threw_at_step=registry exception_class=registry gms_availability_code=-1 engine_class=registry device_class=registry event=registry_presence");
        FireMarkerLog.emit("[FireMarker.native] tag=sprint44-bind-retry-timing platform=android sdk_int=0 outcome=registry find_vpn_ms=-1 bind_syscall_ms=-1 total_ms=-1 total_ms_bucket=unknown exit_code=0 event=registry_presence",
                "[FireMarker.native] ", "FireMarker.native", log,
                "[FireMarker.native] tag=sprint44-bind-retry-timing platform=android sdk_int=0 outcome=registry find_vpn_ms=-1 bind_syscall_ms=-1 total_ms=-1 total_ms_bucket=unknown exit_code=0 event=registry_presence");
        return buildConfig(baseConfig, (JSONObject) pool.get(0), serverHostsJson(directHosts), pool, anytlsOutbounds,
                nodeOption, odoh, odohConfig, ruleSetSource, geLeaves, userTiers, log, effectiveRequired,
                googleVideoRouteExperiment, videoEscapeHatch, tgRouteAudit, egressCleanTiers.outbounds(),
                egressCleanReady, egressCleanCount, finalLeg, cm, lsdEntries);
    }
}
