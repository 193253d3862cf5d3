package app.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.Pair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OutboundBuilder {

    public static final OutboundBuilder INSTANCE = new OutboundBuilder();

    public static final String[] SHIELD_STRINGS =
            com.pelvalin.kaiLian.NativeIntegrityGuard.INSTANCE.i("com.pelvalin.kshield");

    /**
     * Values are taken by position, so SHIELD_STRINGS must hold at least 12 entries or class
     * initialization fails. Index 8 is not read here.
     */
    public static final String TAG_DEFAULT = OutboundBuilder.SHIELD_STRINGS[0];

    public static final String SHIELD_STRING_1 = OutboundBuilder.SHIELD_STRINGS[1];

    public static final String TAG_BASE = OutboundBuilder.SHIELD_STRINGS[2];

    public static final String SHIELD_STRING_3 = OutboundBuilder.SHIELD_STRINGS[3];

    public static final String TYPE_TLS_LIKE = OutboundBuilder.SHIELD_STRINGS[4];

    public static final String SHIELD_STRING_5 = OutboundBuilder.SHIELD_STRINGS[5];

    public static final String SHIELD_STRING_6 = OutboundBuilder.SHIELD_STRINGS[6];

    public static final String vlessType = OutboundBuilder.SHIELD_STRINGS[7];

    public static final String defaultFingerprint = OutboundBuilder.SHIELD_STRINGS[9];

    public static final String TRANSPORT_TYPE = OutboundBuilder.SHIELD_STRINGS[10];

    public static final String TAG_SERVER = OutboundBuilder.SHIELD_STRINGS[11];

    public static final String PRESET_STRING_1;

    public static final String PRESET_STRING_2;

    public static final String PRESET_STRING_3;

    public static final String CLAIM_VALUE_KEY;

    public static final String CLAIM_EXPIRY_KEY;

    public static final String PRESET_STRING_4;

    public static final String PRESET_STRING_5;

    public static final List PRESET_LIST_1;

    public static final List PRESET_LIST_2;

    public static final List PRESET_LIST_3;

    public static final List PRESET_LIST_4;

    public static final List PRESET_LIST_5;

    public static final String PRESET_STRING_6;

    public static final CachePool LAZY_PRESET_1;

    // Lazily loaded set of slugs that enable CN routing
    public static final CachePool MATCHING_SLUGS;

    public static final CachePool LAZY_PRESET_2;

    public static final CachePool LAZY_PRESET_3;

    /**
     * Entries must start with the gid prefix after trimming. Only a positive integer suffix is
     * kept: "reality-2" gives 2, while "reality-0" and "reality-x" are skipped. Duplicates
     * collapse and first-seen order is kept.
     */
    public static Set parseRealityVersions(List raw) {
        // Empty input returns the shared empty set, not a new mutable one.
        if (raw.isEmpty()) return NoItemsSet.INSTANCE;
        String gid = (String) new String(new char[]{'r', 'e', 'a', 'l', 'i', 't', 'y', '-'});
        Set versions = new LinkedHashSet();
        for (String value : (List<String>) raw) {
            String trimmed = StringUtils.trim(value).toString();
            if (!StringMatcher.startsWith(trimmed, gid, false)) continue;
            String substring = trimmed.substring(gid.length());
            Integer n = IntParser.toIntOrNull(substring);
            if (n == null || n < 1) continue;
            versions.add(n);
        }
        return versions;
    }

    /**
     * Sources are tried in a fixed order: explicit endpoints, then the preferredIPs array, then a
     * single preferredIP with preferredPort (default 443), and last the fallback host alone. A
     * non-empty explicit list whose entries are all invalid does not fall through to preferredIPs.
     * filterEndpoints then returns the fallback host instead.
     */
    public static List resolveEndpoints(JSONObject config, String fallbackHost, int port, List endpoints) {
        String preferredIP;
        if (!endpoints.isEmpty()) {
            return OutboundBuilder.filterEndpoints(fallbackHost, port, endpoints);
        }
        List preferredEndpoints = parseEndpoints(config != null ? config.optJSONArray("preferredIPs") : null);
        if (!preferredEndpoints.isEmpty()) {
            return OutboundBuilder.filterEndpoints(fallbackHost, port, preferredEndpoints);
        }
        preferredIP = config != null ? optNonBlankString(config, "preferredIP") : null;
        if (preferredIP != null) {
            if (!StringUtils.isBlank(preferredIP)) {
                return OutboundBuilder.filterEndpoints(fallbackHost, port, FileUtils.singletonListOf(new Endpoint(preferredIP, optIntOrDefault(config, "preferredPort", 443))));
            }
        }
        return OutboundBuilder.filterEndpoints(fallbackHost, port, NoItemsList.INSTANCE);
    }

    /**
     * Returns null, not an empty array, when "alpn" is missing or holds only blank entries.
     * Callers can then leave the key out entirely.
     */
    public static JSONArray parseAlpn(JSONObject config) {
        JSONArray alpnArray = config.optJSONArray("alpn");
        if (alpnArray != null) {
            JSONArray cleaned = new JSONArray();
            int alpnLength = alpnArray.length();
            for (int i = 0; i < alpnLength; ++i) {
                String valueStr = alpnArray.optString(i, "");
                String trimmed = StringUtils.trim(valueStr).toString();
                if (trimmed.length() > 0) {
                    cleaned.put(trimmed);
                }
            }
            if (cleaned.length() > 0) {
                return cleaned;
            }
        }
        return null;
    }

    /**
     * Non-object entries and blank addresses are skipped. A missing port defaults to 443.
     */
    public static List parseEndpoints(JSONArray raw) {
        if (raw == null) return NoItemsList.INSTANCE;
        List endpoints = new ArrayList();
        int n = raw.length();
        for (int i = 0; i < n; ++i) {
            JSONObject item = raw.optJSONObject(i);
            if (item == null) continue;
            String address = item.optString("address");
            String trimmed = StringUtils.trim(address).toString();
            if (trimmed.length() <= 0) continue;
            endpoints.add(new Endpoint(trimmed, optIntOrDefault(item, "port", 443)));
        }
        return endpoints;
    }

    public static String googleDownloadHost() {
        return new String(new char[]{'d', 'l', '.', 'g', 'o', 'o', 'g', 'l', 'e', '.', 'c', 'o', 'm'});
    }

    /**
     * Example: a TAG_BASE of "x" gives "x-p1".
     */
    public static String primaryTag() {
        return StringJoin.concat(TAG_BASE, "-p1");
    }

    public static String visionFlow() {
        return new String(new char[]{'x', 't', 'l', 's', '-', 'r', 'p', 'r', 'x', '-', 'v', 'i', 's', 'i', 'o', 'n'});
    }

    /**
     * Returns the trimmed value. Blank input throws ConfigException with "config_path_empty".
     */
    public static String error(String msgKey) throws ConfigException {
        String trimmed = StringUtils.trim(msgKey).toString();
        if (trimmed.length() == 0) throw new ConfigException("config_path_empty", null, null, 6);
        return trimmed;
    }

    public static FilterOptions parseCnRouting(JSONObject root) {
        JSONObject f1 = root.optJSONObject("f1");
        // Without an f1 object no filtering is applied and the reason is "no-f1-key". Callers can
        // tell this case apart from "skipped-non-cn".
        if (f1 == null) {
            List empty = NoItemsList.INSTANCE;
            return new FilterOptions(false, empty, "no-f1-key", "", "", "");
        }
        String slug = f1.optString("slug", "");
        String simState = f1.optString("simState", "");
        String countryIso = f1.optString("countryIso", "");
        JSONArray cidrArray = f1.optJSONArray("cidrs");
        ArrayList listPairs = new ArrayList();
        if (cidrArray != null) {
            int n = cidrArray.length();
            for (int i = 0; i < n; ++i) {
                String cidr = cidrArray.optString(i, "");
                // Only entries of the form base/prefix with a non-empty base are kept. A bad base,
                // a non-numeric prefix or a prefix outside 0..32 is dropped silently rather than
                // failing the whole list.
                int slash = StringUtils.indexOf(cidr, (char)'/', 0, 6);
                Pair parsed = null;
                if (slash > 0) {
                    String base = cidr.substring(0, slash);
                    Long baseLong = OutboundBuilder.parseIpv4ToLong(base);
                    if (baseLong != null) {
                        long baseVal = baseLong.longValue();
                        String prefixStr = cidr.substring(slash + 1);
                        Integer prefixN = IntParser.toIntOrNull(prefixStr);
                        if (prefixN != null) {
                            int prefix = prefixN;
                            if (prefix >= 0 && prefix <= 32) {
                                // first and last IPv4 address of the block, as unsigned 32-bit values
                                long mask = prefix == 0 ? 0L : 0xFFFFFFFFL & 0xFFFFFFFFL << 32 - prefix;
                                long start = baseVal & mask;
                                long size = prefix == 0 ? 0x100000000L : 1L << 32 - prefix;
                                long end = start + size - 1L;
                                parsed = new Pair<Long, Long>(start, end);
                            }
                        }
                    }
                }
                if (parsed == null) continue;
                listPairs.add(parsed);
            }
        }
        // An empty slug never matches. A slug match takes precedence over the simless-cn check in
        // the reported reason, and the slug set is loaded on the first getValue call.
        boolean slugMatch = slug.length() > 0 && ((Set) MATCHING_SLUGS.getValue()).contains(slug);
        boolean cnSimless = Checks.areEqual(simState, "absent") && Checks.areEqual(countryIso, "cn");
        boolean shouldFilter = slugMatch || cnSimless;
        String reason = slugMatch ? "slug-match" : (cnSimless ? "simless-cn" : "skipped-non-cn");
        return new FilterOptions(shouldFilter, listPairs, reason, slug, simState, countryIso);
    }

    public static String salamanderName() {
        return new String(new char[]{'s', 'a', 'l', 'a', 'm', 'a', 'n', 'd', 'e', 'r'});
    }

    /**
     * Each endpoint is normalized and validated, and duplicates are removed. The fallback host and
     * port are used only when no endpoint survives. If the fallback is also invalid, the result is
     * an empty list.
     */
    public static List filterEndpoints(String fallbackHost, int port, List endpoints) {
        ArrayList validated = new ArrayList();
        for (Endpoint endpoint : (List<Endpoint>) endpoints) {
            String address = endpoint.host;
            int endpointPort = endpoint.port;
            String normalizedAddress = OutboundBuilder.normalizeHost(address);
            Endpoint validEndpoint = null;
            if (normalizedAddress != null && OutboundBuilder.isValidServerAddress(normalizedAddress, endpointPort, OutboundBuilder.isLoopbackHost(normalizedAddress))) {
                validEndpoint = new Endpoint(normalizedAddress, endpointPort);
            }
            if (validEndpoint == null) continue;
            validated.add(validEndpoint);
        }
        List unique = CollectionUtils.distinct(validated);
        if (!unique.isEmpty()) return unique;
        String normalizedFallback = normalizeHost(fallbackHost);
        if (normalizedFallback == null) return (List) NoItemsList.INSTANCE;
        if (!OutboundBuilder.isValidServerAddress(normalizedFallback, port, OutboundBuilder.isLoopbackHost(normalizedFallback))) return (List) NoItemsList.INSTANCE;
        return FileUtils.singletonListOf(new Endpoint(normalizedFallback, port));
    }

    public static JSONObject buildExpiringClaims(String value) throws JSONException {
        Pair[] pairs = new Pair[2];
        pairs[0] = new Pair<>(CLAIM_VALUE_KEY, value);
        // expiry one hour from now, in epoch seconds
        Long expiresAt = System.currentTimeMillis() / 1000L + 3600L;
        pairs[1] = new Pair<>(CLAIM_EXPIRY_KEY, expiresAt);
        return buildJsonObject(pairs);
    }

    public static String shortTag() {
        // TAG_SERVER must be at least 4 characters long, or substring throws
        // StringIndexOutOfBoundsException.
        String prefix = TAG_SERVER.substring(0, 4);
        return StringJoin.concat(prefix, TAG_BASE);
    }

    /**
     * Every optional argument of buildConfig is filled with null, an empty list, false or 0.
     */
    public static JSONObject createDefaultConfig(OutboundBuilder builder, JSONObject vlessConfig, JSONObject routing,
                                                 JSONObject dnsConfig, ArrayList dnsDomains, String udpmux,
                                                 String stream, String streamOther) throws ConfigException, JSONException {
        NoItemsList empty = NoItemsList.INSTANCE;
        return builder.buildConfig(vlessConfig, routing, dnsConfig, dnsDomains, null, udpmux, null, null, stream, empty,
                null, null, empty, false, false, false, empty, false, 0, streamOther, null, empty);
    }

    public static List parseStringList(JSONArray raw) {
        if (raw == null) return NoItemsList.INSTANCE;
        List result = new ArrayList();
        int n = raw.length();
        for (int i = 0; i < n; ++i) {
            String value = raw.optString(i);
            String trimmed = StringUtils.trim(value).toString();
            if (trimmed.length() <= 0) continue;
            result.add(trimmed);
        }
        return result;
    }

    public static String endpointHost() {
        return new String(new char[]{'g', 'w', '.', 'r', 'e', 'l', 'a', 'y', '.', 'e', 'x', 'a', 'm', 'p', 'l',
                'e'});
    }

    public static String getShieldString5() {
        return SHIELD_STRING_5;
    }

    public static JSONObject buildVlessWsOutbound(String tag, String server, int port, String uuid, String serverName,
                                                  String host, String path, JSONObject options,
                                                  boolean recordFragment) throws JSONException {
        Pair[] tlsPairs = new Pair[5];
        Pair[] utlsPairs = new Pair[2];
        Boolean trueVal = Boolean.TRUE;
        Pair enabledPair = new Pair<>("enabled", trueVal);
        Pair serverNamePair = new Pair<>("server_name", serverName);
        Boolean falseVal = Boolean.FALSE;
        Pair insecurePair = new Pair<>("insecure", falseVal);
        utlsPairs[0] = new Pair<>("enabled", trueVal);
        // The uTLS fingerprint comes from options, lowercased, and falls back to
        // defaultFingerprint.
        String fingerprint = optLowercaseOption(options, vlessType, defaultFingerprint);
        utlsPairs[1] = new Pair<>("fingerprint", fingerprint);
        tlsPairs[0] = enabledPair;
        tlsPairs[1] = serverNamePair;
        tlsPairs[2] = insecurePair;
        JSONObject utls = buildJsonObject(utlsPairs);
        tlsPairs[3] = new Pair<>("utls", utls);
        JSONArray alpn = jsonArrayOf("http/1.1");
        tlsPairs[4] = new Pair<>("alpn", alpn);
        JSONObject tls = buildJsonObject(tlsPairs);
        // record_fragment is written only when enabled, so the key is absent otherwise.
        if (recordFragment) {
            tls.put("record_fragment", true);
        }
        Pair[] outboundPairs = new Pair[9];
        Pair tagPair = new Pair<>("tag", tag);
        Pair typePair = new Pair<>("type", vlessType);
        Pair serverPair = new Pair<>("server", server);
        Integer portValue = port;
        Pair portPair = new Pair<>("server_port", portValue);
        Pair uuidPair = new Pair<>("uuid", uuid);
        Pair tlsPair = new Pair<>("tls", tls);
        Pair[] transportPairs = new Pair[5];
        transportPairs[0] = new Pair<>("type", TRANSPORT_TYPE);
        String normalizedPath = normalizePath(path);
        transportPairs[1] = new Pair<>("path", normalizedPath);
        JSONObject headers = buildJsonObject(new Pair<>("Host", host));
        transportPairs[2] = new Pair<>("headers", headers);
        // Up to 2048 bytes of early data travel in the Sec-WebSocket-Protocol header of the
        // WebSocket handshake.
        Integer maxEarlyData = 2048;
        transportPairs[3] = new Pair<>("max_early_data", maxEarlyData);
        transportPairs[4] = new Pair<>("early_data_header_name", "Sec-WebSocket-Protocol");
        JSONObject transport = buildJsonObject(transportPairs);
        Pair transportPair = new Pair<>("transport", transport);
        Pair fastOpenPair = new Pair<>("tcp_fast_open", trueVal);
        Pair timeoutPair = new Pair<>("connect_timeout", "15s");
        outboundPairs[0] = tagPair;
        outboundPairs[1] = typePair;
        outboundPairs[2] = serverPair;
        outboundPairs[3] = portPair;
        outboundPairs[4] = uuidPair;
        outboundPairs[5] = tlsPair;
        outboundPairs[6] = transportPair;
        outboundPairs[7] = fastOpenPair;
        outboundPairs[8] = timeoutPair;
        return buildJsonObject(outboundPairs);
    }

    /**
     * A null or non-positive count adds nothing. The count is capped at 256 and the minimum size
     * is bounded to 16..2000 (default 50). The maximum is bounded to junkMin..2000 (default 1000),
     * so it never falls below the minimum. Example: min 3000 and max 100 both become 2000.
     */
    public static void putJunkPackets(LinkedHashMap map, JunkSettings settings) {
        Integer count = settings.junkCount;
        int countValue;
        if (count != null) {
            countValue = count;
        } else {
            countValue = 0;
        }
        if (countValue <= 0) {
            return;
        }
        int junkCount = NumberBounds.coerceIn(countValue, 0, 256);
        Integer minSize = settings.junkMinSize;
        int junkMin = NumberBounds.coerceIn(minSize != null ? minSize.intValue() : 50, 16, 2000);
        Integer maxSize = settings.junkMaxSize;
        int junkMax = NumberBounds.coerceIn(maxSize != null ? maxSize.intValue() : 1000, junkMin, 2000);
        map.put("junk_packet_count", junkCount);
        map.put("junk_packet_min_size", junkMin);
        map.put("junk_packet_max_size", junkMax);
    }

    /**
     * Same defaults and bounds as putJunkPackets, read from JSON keys. Keep the two in step.
     */
    public static void putJunkPacketsFromJson(LinkedHashMap map, JSONObject config) {
        int count = config.optInt("junkCount", 0);
        if (count <= 0) {
            return;
        }
        int junkCount = NumberBounds.coerceIn(count, 0, 256);
        int junkMin = NumberBounds.coerceIn(config.optInt("junkMinSize", 50), 16, 2000);
        int junkMax = NumberBounds.coerceIn(config.optInt("junkMaxSize", 1000), junkMin, 2000);
        map.put("junk_packet_count", junkCount);
        map.put("junk_packet_min_size", junkMin);
        map.put("junk_packet_max_size", junkMax);
    }

    /**
     * Nothing is written unless coverTraffic.enabled is true. Each value is bounded on its own:
     * idle threshold 50..5000 ms, packet sizes 50..1500, intervals 50..300 ms.
     */
    public static void putCoverTraffic(LinkedHashMap map, JSONObject config) {
        JSONObject coverTraffic = config.optJSONObject("coverTraffic");
        if (coverTraffic == null || !coverTraffic.optBoolean("enabled", false)) {
            return;
        }
        map.put("cover_traffic_enabled", Boolean.TRUE);
        map.put("cover_traffic_idle_threshold_ms", NumberBounds.coerceIn(coverTraffic.optInt("idleThresholdMs", 200), 50, 5000));
        map.put("cover_traffic_min_packet_size", NumberBounds.coerceIn(coverTraffic.optInt("minPacketSize", 50), 50, 1500));
        map.put("cover_traffic_max_packet_size", NumberBounds.coerceIn(coverTraffic.optInt("maxPacketSize", 1500), 50, 1500));
        map.put("cover_traffic_min_interval_ms", NumberBounds.coerceIn(coverTraffic.optInt("minIntervalMs", 50), 50, 300));
        map.put("cover_traffic_max_interval_ms", NumberBounds.coerceIn(coverTraffic.optInt("maxIntervalMs", 300), 50, 300));
    }

    /**
     * Written only when enabled is exactly TRUE (null counts as off) and at least one spec is
     * non-blank. Missing padding and blocking fractions default to 0.5 and 0.1 before
     * coerceFraction.
     */
    public static void putMaybenotOptions(LinkedHashMap map, MaybenotSettings settings) {
        if (settings != null) {
            Boolean enabled = settings.enabled;
            Boolean trueVal = Boolean.TRUE;
            if (Checks.areEqual(enabled, trueVal)) {
                String machineSpec = settings.machineSpec;
                String spec = StringUtils.trim(machineSpec == null ? "" : machineSpec).toString();
                String replyMachineSpec = settings.replyMachineSpec;
                String replySpec = StringUtils.trim(replyMachineSpec != null ? replyMachineSpec : "").toString();
                if (spec.length() != 0 || replySpec.length() != 0) {
                    map.put("maybenot_enabled", trueVal);
                    if (spec.length() > 0) {
                        map.put("maybenot_machine_spec", spec);
                    }
                    if (replySpec.length() > 0) {
                        map.put("maybenot_reply_machine_spec", replySpec);
                    }
                    Double maxPadding = settings.maxPaddingFrac;
                    double paddingFrac = NumberBounds.coerceFraction(maxPadding != null ? maxPadding.doubleValue() : 0.5);
                    Double maxBlocking = settings.maxBlockingFrac;
                    double blockingFrac = NumberBounds.coerceFraction(maxBlocking != null ? maxBlocking.doubleValue() : 0.1);
                    map.put("maybenot_max_padding_frac", paddingFrac);
                    map.put("maybenot_max_blocking_frac", blockingFrac);
                    return;
                }
            }
        }
    }

    public static JSONArray jsonArrayOf(Object... values) {
        JSONArray array = new JSONArray();
        for (Object value : values) {
            array.put(value);
        }
        return array;
    }

    /**
     * Route rules are matched in order. Sniffing must come first so the later domain rules see
     * sniffed names. DNS hijack precedes the direct-domain rule, and anything unmatched goes to
     * "proxy".
     */
    public static JSONObject buildSingBoxConfig(JSONObject dnsServer, JSONObject proxyOutbound, JSONObject inbound)
            throws JSONException {
        JSONArray directDomains = collectHosts();
        JSONArray routeRules = new JSONArray();
        Pair[] sniffPairs = new Pair[2];
        JSONArray tunIn = jsonArrayOf("tun-in");
        sniffPairs[0] = new Pair<>("inbound", tunIn);
        sniffPairs[1] = new Pair<>("action", "sniff");
        JSONArray rules = routeRules.put(buildJsonObject(sniffPairs))
                .put(buildJsonObject(new Pair<>("protocol", "dns"), new Pair<>("action", "hijack-dns")));
        // The direct-domain rule is added only when collectHosts returns at least one host.
        if (directDomains.length() > 0) {
            rules.put(buildJsonObject(new Pair<>("domain", directDomains), new Pair<>("action", "route"),
                    new Pair<>("outbound", "direct")));
        }
        rules.put(DefaultRules.routeRule());
        // reject DNS-over-TLS to the tunnel's DNS address
        Pair[] dotPairs = new Pair[4];
        JSONArray tunDnsCidr = jsonArrayOf("172.19.0.2/32");
        dotPairs[0] = new Pair<>("ip_cidr", tunDnsCidr);
        Integer dotPort = 853;
        dotPairs[1] = new Pair<>("port", dotPort);
        dotPairs[2] = new Pair<>("action", "reject");
        dotPairs[3] = new Pair<>("method", "default");
        rules.put(buildJsonObject(dotPairs));
        // Private destination addresses always bypass the proxy.
        Pair[] privatePairs = new Pair[3];
        Boolean trueVal = Boolean.TRUE;
        privatePairs[0] = new Pair<>("ip_is_private", trueVal);
        privatePairs[1] = new Pair<>("action", "route");
        privatePairs[2] = new Pair<>("outbound", "direct");
        rules.put(buildJsonObject(privatePairs));
        // The proxy outbound comes first, and route.final is "proxy", so proxyOutbound must carry
        // that tag.
        JSONArray outbounds = new JSONArray().put(proxyOutbound);
        outbounds.put(buildJsonObject(new Pair<>("type", "direct"), new Pair<>("tag", "direct")));
        Pair finalPair = new Pair<>("final", "dns_proxy");
        Pair cachePair = new Pair<>("independent_cache", trueVal);
        JSONArray dnsRules = new JSONArray().put(DefaultRules.dnsRule());
        Pair rulesPair = new Pair<>("rules", dnsRules);
        JSONArray servers = new JSONArray();
        // Keys copied from dnsServer overwrite this object's keys, including "tag". dns.final
        // refers to "dns_proxy", so dnsServer must not bring its own tag.
        JSONObject proxyDns = buildJsonObject(new Pair<>("tag", "dns_proxy"));
        Iterator<String> keys = dnsServer.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            proxyDns.put(key, dnsServer.get(key));
        }
        Pair[] configPairs = new Pair[6];
        Pair[] routePairs = new Pair[4];
        Pair[] dnsPairs = new Pair[4];
        dnsPairs[0] = finalPair;
        dnsPairs[1] = cachePair;
        dnsPairs[2] = rulesPair;
        JSONArray serverList = servers.put(proxyDns);
        // The direct resolver is DNS over HTTPS to a fixed address on port 443, sent through the
        // direct outbound so it never depends on the proxy.
        Pair[] directDnsPairs = new Pair[5];
        directDnsPairs[0] = new Pair<>("tag", "dns_direct");
        directDnsPairs[1] = new Pair<>("type", "https");
        directDnsPairs[2] = new Pair<>("server", "223.5.5.5");
        Integer httpsPort = 443;
        directDnsPairs[3] = new Pair<>("server_port", httpsPort);
        directDnsPairs[4] = new Pair<>("detour", "direct");
        JSONArray allServers = serverList.put(buildJsonObject(directDnsPairs))
                .put(buildJsonObject(new Pair<>("type", "local"), new Pair<>("tag", "local")));
        dnsPairs[3] = new Pair<>("servers", allServers);
        JSONObject dns = buildJsonObject(dnsPairs);
        Pair dnsSection = new Pair<>("dns", dns);
        Pair[] experimentalPairs = new Pair[1];
        JSONObject cacheFile = buildJsonObject(new Pair<>("enabled", trueVal), new Pair<>("path", "cache.db"),
                new Pair<>("store_rdrc", trueVal));
        experimentalPairs[0] = new Pair<>("cache_file", cacheFile);
        JSONObject experimental = buildJsonObject(experimentalPairs);
        Pair experimentalSection = new Pair<>("experimental", experimental);
        JSONObject log = buildJsonObject(new Pair<>("level", "warning"), new Pair<>("timestamp", trueVal));
        Pair logSection = new Pair<>("log", log);
        JSONArray inbounds = jsonArrayOf(inbound);
        Pair inboundsSection = new Pair<>("inbounds", inbounds);
        Pair outboundsSection = new Pair<>("outbounds", outbounds);
        routePairs[0] = new Pair<>("auto_detect_interface", trueVal);
        routePairs[1] = new Pair<>("final", "proxy");
        Pair[] resolverPairs = new Pair[2];
        resolverPairs[0] = new Pair<>("server", "dns_direct");
        // Answers from the default domain resolver are cached for 3600 s regardless of their own
        // TTL.
        Integer rewriteTtl = 3600;
        resolverPairs[1] = new Pair<>("rewrite_ttl", rewriteTtl);
        JSONObject resolver = buildJsonObject(resolverPairs);
        routePairs[2] = new Pair<>("default_domain_resolver", resolver);
        routePairs[3] = new Pair<>("rules", rules);
        configPairs[0] = dnsSection;
        configPairs[1] = experimentalSection;
        configPairs[2] = logSection;
        configPairs[3] = inboundsSection;
        configPairs[4] = outboundsSection;
        JSONObject route = buildJsonObject(routePairs);
        configPairs[5] = new Pair<>("route", route);
        return buildJsonObject(configPairs);
    }

}
