package app.core;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;

import com.pelvalin.kaiLian.IntegrityGuard;
import com.pelvalin.kaiLian.X;

import kotlin.Pair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Turns the stored node list into outbound JSON entries, and holds the default DNS server
// and the list of configured hosts.
public final class OutboundBuilder {
    public static final OutboundBuilder INSTANCE = new OutboundBuilder();
    public static final String[] appStrings = X.INSTANCE.i("com.pelvalin.kshield");
    public static final String TAG_FALLBACK = OutboundBuilder.appStrings[3];
    public static final String TYPE_TLS_LIKE = OutboundBuilder.appStrings[4];
    public static final String trojanType = OutboundBuilder.appStrings[5];
    public static final String TAG_PREFERRED = OutboundBuilder.appStrings[6];
    public static final String vlessType = OutboundBuilder.appStrings[7];
    public static final String defaultFingerprint = OutboundBuilder.appStrings[9];
    public static final String TAG_CLIENT = OutboundBuilder.appStrings[10];
    public static final String TAG_ROUTE = OutboundBuilder.appStrings[12];
    public static final String TAG_DNS = OutboundBuilder.appStrings[13];
    public static final String ENTRY_TAG_PREFIX;
    public static final String TAG_REJECT;
    public static final String TAG_PROXY;
    public static final String TAG_REALITY;
    public static final String TAG_TUN;
    public static final String TAG_BLOCK;
    public static final String TAG_BYPASS;
    public static final List hostLabelIndices;
    public static final List allowedKinds;
    public static final List labelIndices;
    public static final List labelSource;
    public static final CachePool fallbackPorts;
    public static final CachePool outboundTagSuffix;
    public static final CachePool entryTagSuffix;

    public static OutboundResult buildOutbounds(JSONArray proxies) throws JSONException {
        if (proxies == null || proxies.length() == 0) {
            return new OutboundResult(EmptyItems.INSTANCE, 0, 0, 0, EmptyItems.INSTANCE);
        }

        // VLESS records are recognised by this suffix of TAG_REALITY, not by vlessType. A kind
        // that matches none of the three accepted values is dropped without a skip record.
        String vlessKind = TAG_REALITY.substring(6);
        // The fallback server names, flow, obfs type and tag suffix are looked up once per call
        // and shared by every record in the loop.
        String realityServerName = googleHost();
        String defaultServerName = getOkballHost();
        String flow = getVisionFlow();
        String salamanderType = getSalamanderType();
        String tagSuffix = (String) outboundTagSuffix.getValue();
        ArrayList outbounds = new ArrayList<>();
        ArrayList skipped = new ArrayList<>();
        int count = proxies.length();
        int vlessCount = 0;
        int trojanCount = 0;
        int salamanderCount = 0;

        for (int index = 0; index < count; index++) {
            JSONObject proxy = proxies.optJSONObject(index);
            // Null or non-object array elements are dropped without a skip record.
            if (proxy == null) {
                continue;
            }

            // The kind is trimmed and lowercased with Locale.ROOT, so " VLESS " and "vless"
            // compare the same against the constants regardless of device locale.
            String kind = StringUtils.trim(proxy.optString("kind", "")).toString().toLowerCase(Locale.ROOT);
            JSONObject outbound = proxy.optJSONObject("outbound");
            Object nodeIdValue = proxy.opt("nodeId");
            String nodeId;
            // Only an Integer nodeId keeps its number in the tag. A Long, a numeric string or a
            // missing nodeId all produce the tag part "x".
            if (nodeIdValue instanceof Integer) {
                nodeId = String.valueOf(((Number) nodeIdValue).intValue());
            } else {
                nodeId = "x";
            }

            if (!kind.equals(vlessKind) && !kind.equals(trojanType) && !kind.equals(TAG_FALLBACK)) {
                continue;
            }

            if (outbound == null) {
                skipped.add(new SkipRecord(kind, "missing_outbound_credentials", Integer.valueOf(index)));
                continue;
            }

            String server = optNonBlankString(outbound, "server");
            // optInt returns 0 for a missing or non-numeric port, so those records fail the port >
            // 0 check. There is no upper bound check here.
            int port = outbound.optInt("server_port", 0);
            // Server and port are checked before any kind-specific credential. A record missing
            // both server and password is therefore reported as "missing_server_or_port".
            if (server != null && !StringUtils.isBlank(server) && port > 0) {
                if (kind.equals(vlessKind)) {
                    String uuid = optNonBlankString(outbound, "uuid");
                    String publicKey = optNonBlankString(outbound, "public_key");
                    if (uuid != null && !StringUtils.isBlank(uuid) && publicKey != null && !StringUtils.isBlank(publicKey)) {
                        String serviceName = optNonBlankString(outbound, "server_name");
                        if (serviceName == null) {
                            // A REALITY entry without its own server_name uses the shared default.
                            // A missing short_id becomes an empty string rather than omitting the
                            // field.
                            serviceName = realityServerName;
                        }

                        JSONObject utls = buildJsonObject(
                                new Pair<>("enabled", Boolean.TRUE),
                                new Pair<>("fingerprint", defaultFingerprint)
                        );
                        String shortId = optNonBlankString(outbound, "short_id");
                        if (shortId == null) {
                            shortId = "";
                        }
                        JSONObject reality = buildJsonObject(
                                new Pair<>("enabled", Boolean.TRUE),
                                new Pair<>("public_key", publicKey),
                                new Pair<>("short_id", shortId)
                        );
                        JSONObject tls = buildJsonObject(
                                new Pair<>("enabled", Boolean.TRUE),
                                new Pair<>("server_name", serviceName),
                                new Pair<>("insecure", Boolean.FALSE),
                                new Pair<>("utls", utls),
                                new Pair<>("reality", reality)
                        );
                        String tag = DescriptorUtils.joinTag(kind, tagSuffix, nodeId);
                        JSONObject client = buildJsonObject(
                                new Pair<>("tag", tag),
                                new Pair<>("type", vlessType),
                                new Pair<>("server", server),
                                new Pair<>("server_port", Integer.valueOf(port)),
                                new Pair<>("uuid", uuid),
                                new Pair<>("flow", flow),
                                new Pair<>("tls", tls),
                                new Pair<>("packet_encoding", "xudp"),
                                new Pair<>("connect_timeout", "15s")
                        );
                        // A counter only moves when an entry is actually added. So vlessCount +
                        // trojanCount + salamanderCount always equals outbounds.size().
                        if (isValidOutboundConfig(client)) {
                            outbounds.add(client);
                            vlessCount++;
                        } else {
                            skipped.add(new SkipRecord(kind, "failed_outbound_validation", Integer.valueOf(index)));
                        }
                    } else {
                        skipped.add(new SkipRecord(kind, "missing_uuid_or_public_key", Integer.valueOf(index)));
                    }
                } else if (kind.equals(trojanType)) {
                    String password = optNonBlankString(outbound, "password");
                    if (password != null && !StringUtils.isBlank(password)) {
                        String serviceName = optNonBlankString(outbound, "server_name");
                        if (serviceName == null) {
                            // Trojan and the obfs branch both fall back to defaultServerName, not
                            // the REALITY default.
                            serviceName = defaultServerName;
                        }

                        JSONObject utls = buildJsonObject(
                                new Pair<>("enabled", Boolean.TRUE),
                                new Pair<>("fingerprint", defaultFingerprint)
                        );
                        JSONArray alpn = jsonArrayOf("h2", "http/1.1");
                        JSONObject tls = buildJsonObject(
                                new Pair<>("enabled", Boolean.TRUE),
                                new Pair<>("server_name", serviceName),
                                new Pair<>("utls", utls),
                                new Pair<>("alpn", alpn)
                        );
                        String tag = DescriptorUtils.joinTag(kind, tagSuffix, nodeId);
                        JSONObject client = buildJsonObject(
                                new Pair<>("tag", tag),
                                new Pair<>("type", trojanType),
                                new Pair<>("server", server),
                                new Pair<>("server_port", Integer.valueOf(port)),
                                new Pair<>("password", password),
                                new Pair<>("tls", tls),
                                new Pair<>("tcp_fast_open", Boolean.TRUE),
                                new Pair<>("connect_timeout", "15s")
                        );
                        if (isValidOutboundConfig(client)) {
                            outbounds.add(client);
                            trojanCount++;
                        } else {
                            skipped.add(new SkipRecord(kind, "failed_outbound_validation", Integer.valueOf(index)));
                        }
                    } else {
                        skipped.add(new SkipRecord(kind, "missing_password", Integer.valueOf(index)));
                    }
                } else if (kind.equals(TAG_FALLBACK)) {
                    String password = optNonBlankString(outbound, "password");
                    if (password != null && !StringUtils.isBlank(password)) {
                        JSONObject obfs = outbound.optJSONObject("obfs");
                        String obfsPassword = null;
                        String obfsType = obfs != null ? optNonBlankString(obfs, "type") : null;

                        if (obfs != null) {
                            obfsPassword = optNonBlankString(obfs, "password");
                        }

                        // The entry is built only when obfs.type equals salamanderType and
                        // obfs.password is non-blank. A missing obfs object lands in the same skip
                        // reason as a wrong type.
                        if (Objects.equals(obfsType, salamanderType) && obfsPassword != null
                                && !StringUtils.isBlank(obfsPassword)) {
                            String tag = DescriptorUtils.joinTag(kind, tagSuffix, nodeId);
                            JSONObject obfsConfig = buildJsonObject(
                                    new Pair<>("type", salamanderType),
                                    new Pair<>("password", obfsPassword)
                            );
                            String serviceName = optNonBlankString(outbound, "server_name");
                            if (serviceName == null) {
                                serviceName = defaultServerName;
                            }
                            JSONObject tls = buildJsonObject(
                                    new Pair<>("enabled", Boolean.TRUE),
                                    new Pair<>("server_name", serviceName)
                            );
                            JSONObject client = buildJsonObject(
                                    new Pair<>("tag", tag),
                                    new Pair<>("type", TAG_FALLBACK),
                                    new Pair<>("server", server),
                                    new Pair<>("server_port", Integer.valueOf(port)),
                                    new Pair<>("password", password),
                                    new Pair<>("obfs", obfsConfig),
                                    new Pair<>("tls", tls),
                                    new Pair<>("connect_timeout", "15s")
                            );
                            if (isValidOutboundConfig(client)) {
                                outbounds.add(client);
                                salamanderCount++;
                            } else {
                                skipped.add(new SkipRecord(kind, "failed_outbound_validation", Integer.valueOf(index)));
                            }
                        } else {
                            skipped.add(new SkipRecord(kind, "missing_or_invalid_salamander_obfs", Integer.valueOf(index)));
                        }
                    } else {
                        skipped.add(new SkipRecord(kind, "missing_password", Integer.valueOf(index)));
                    }
                }
            } else {
                skipped.add(new SkipRecord(kind, "missing_server_or_port", Integer.valueOf(index)));
            }
        }

        // Each skip record carries the original array index, so callers can map it back to the
        // input.
        return new OutboundResult(outbounds, vlessCount, trojanCount, salamanderCount, skipped);
    }

    public static List buildEntries(
            JSONArray nodes,
            List ports,
            JSONObject direct,
            boolean allowNoTls,
            FilterOptions options
    ) throws JSONException {
        if (nodes.length() == 0) {
            return EmptyItems.INSTANCE;
        }

        ArrayList entries = new ArrayList<>();
        String tagSuffix = (String) entryTagSuffix.getValue();
        int count = nodes.length();
        int entryCounter = 0;

        for (int index = 0; index < count; index++) {
            JSONObject node = nodes.optJSONObject(index);
            if (node == null) {
                continue;
            }

            JSONObject vc = node.optJSONObject("vc");
            JSONObject fpm = node.optJSONObject("fpm");
            // A node without its own fpm object uses the shared direct object.
            if (fpm == null) {
                fpm = direct;
            }

            String wsHost = "";
            String uuid;
            if (vc == null || (uuid = optNonBlankString(vc, "uuid")) == null) {
                uuid = "";
            }

            String wsPath = normalizePath(vc != null ? optNonBlankString(vc, "wsPath") : null);
            if (vc != null) {
                String host = optNonBlankString(vc, "wsHost");
                if (host != null) {
                    wsHost = host;
                }
            }

            String sni;
            // When no sni is given, the WS host doubles as SNI. Both can end up empty strings.
            if (vc == null || (sni = optNonBlankString(vc, "sni")) == null) {
                sni = wsHost;
            }

            String ip = node.optString("ip");
            List endpoints = resolveEndpoints(vc, ip, node.optInt("port"), ports);
            boolean filterEnabled = options.enabled;
            Object ranges = options.excludedRanges;
            // Filtering runs only when enabled and at least one range exists; otherwise every
            // resolved endpoint is kept.
            if (filterEnabled && !((Collection) ranges).isEmpty()) {
                // Drop endpoints whose IPv4 address falls inside one of the excluded ranges.
                ArrayList kept = new ArrayList<>();
                for (Object item : endpoints) {
                    String address = ((Endpoint) item).address;
                    boolean excluded = false;
                    if (!((List) ranges).isEmpty()) {
                        Long value = parseIpv4ToLong(address);
                        // Addresses that do not parse as IPv4 are never excluded. Range bounds are
                        // inclusive on both ends.
                        if (value != null) {
                            long addressValue = value;
                            for (Object rangeItem : (List) ranges) {
                                Pair range = (Pair) rangeItem;
                                long min = ((Number) range.getFirst()).longValue();
                                long max = ((Number) range.getSecond()).longValue();
                                if (min <= addressValue && addressValue <= max) {
                                    excluded = true;
                                    break;
                                }
                            }
                        }
                    }

                    if (!excluded) {
                        kept.add(item);
                    }
                }
                endpoints = kept;
            }

            // A node whose endpoints were all filtered out produces no entries at all, including
            // none for its backup domains.
            if (hasUsableEndpoint(uuid, wsHost, sni) && !endpoints.isEmpty()) {
                for (Object item : endpoints) {
                    Endpoint endpoint = (Endpoint) item;
                    // The counter runs across all nodes in the call, so tags stay distinct within
                    // one result. Example: a first node with 2 endpoints and 1 public backup
                    // domain yields numbers 1 and 2, then 3 and 4. The next node starts at 5.
                    entryCounter++;
                    entries.add(buildVlessOutbound(
                            ENTRY_TAG_PREFIX + entryCounter + tagSuffix,
                            endpoint.address,
                            endpoint.port,
                            uuid,
                            sni,
                            wsHost,
                            wsPath,
                            fpm,
                            allowNoTls
                    ));
                }

                JSONArray backupArray = null;
                if (vc != null) {
                    backupArray = vc.optJSONArray("backupDomains");
                }
                Iterable backupDomains = parseStringList(backupArray);
                ArrayList<String> publicDomains = new ArrayList<>();
                for (Object item : backupDomains) {
                    // Only backup domains that pass isPublicHost are used.
                    if (isPublicHost((String) item, false)) {
                        publicDomains.add((String) item);
                    }
                }

                // Each public backup domain is tried against every endpoint as both SNI and WS host.
                for (String domain : publicDomains) {
                    // Per node, the entry count is endpoints × (1 + public backup domains). For 3
                    // endpoints and 2 domains that is 9 entries.
                    for (Object item : endpoints) {
                        Endpoint endpoint = (Endpoint) item;
                        entryCounter++;
                        entries.add(buildVlessOutbound(
                                ENTRY_TAG_PREFIX + entryCounter + tagSuffix,
                                endpoint.address,
                                endpoint.port,
                                uuid,
                                domain,
                                domain,
                                wsPath,
                                fpm,
                                allowNoTls
                        ));
                    }
                }
            }
        }

        return entries;
    }

    public static final String sanitizeTag(int index, String nodeId) {
        // A blank id becomes "unknown" before the character replacement.
        if (StringUtils.isBlank(nodeId)) nodeId = "unknown";

        Pattern pattern = Pattern.compile("[^A-Za-z0-9_-]");

        // Each disallowed character is replaced one-for-one, so the length is unchanged. "a.b c"
        // becomes "a_b_c".
        nodeId = pattern.matcher(nodeId).replaceAll("_");

        return StringUtils.take(index, nodeId);
    }

    public static String buildWsUrl(int port, int defaultPort, String host, String path) {
        // The port is written only when it differs from defaultPort. Port 8080 with default 80
        // gets a port part; 443 with default 443 gets none.
        String portPart = port != defaultPort ? IntText.prepend(port, ":") : "";

        return DescriptorUtils.concat(
                "ws://", StringUtils.contains(host, ":", false) && !StringMatcher.startsWith(host, "[", false) ? DescriptorUtils.surround("[", host, "]") : host, portPart, normalizePath(path)
        );
    }

    // Collects the distinct hosts of the configured URLs, skipping blank hosts and localhost.
    public static JSONArray collectHosts() {
        // If the "f" value is missing or not Iterable, the result is an empty array rather than an
        // error.
        Object value = IntegrityGuard.instance.getSection("mobile").get("f");
        Iterable urls = value instanceof Iterable ? (Iterable) value : null;
        if (urls == null) return new JSONArray();

        JSONArray hosts = new JSONArray();
        Set seen = new LinkedHashSet<>();

        for (Object url : urls) {
            Object result;
            try {
                // Any parse failure, or a URI without a host such as a relative path, yields no
                // host and the URL is skipped.
                result = new URI(String.valueOf(url)).getHost();
            } catch (Throwable e) {
                result = Outcomes.failure(e);
            }

            if (result instanceof FailedOutcome) {
                result = null;
            }

            String host = (String) result;
            // The LinkedHashSet keeps the first-seen order and drops repeated hosts. The
            // "localhost" check is exact and case-sensitive.
            if (host != null && !StringUtils.isBlank(host) && !host.equals("localhost") && seen.add(host)) {
                hosts.put(host);
            }
        }

        return hosts;
    }

    public static JSONObject buildDefaultDns() throws JSONException {
        // A new object is built on every call, so callers may modify the result without affecting
        // later calls.
        return buildJsonObject(
                new Pair<>("type", "https"),
                new Pair<>("server", "223.5.5.5"),
                new Pair<>("server_port", Integer.valueOf(443))
        );
    }
}
