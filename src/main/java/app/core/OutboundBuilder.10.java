package app.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds proxy configuration JSON for VLESS nodes.
 */
public final class OutboundBuilder {

    /** Singleton instance for stateless config building operations. */
    public static final OutboundBuilder INSTANCE = new OutboundBuilder();

    public static final String[] shieldValues = com.pelvalin.kaiLian.X.INSTANCE.i("com.pelvalin.kshield");

    public static final String TAG_TUN;
    /** Tag prefix for the outbounds built from the resolved endpoints. */
    public static final String TAG_REJECT;
    /** Tag prefix for the outbounds built from the backup domains. */
    public static final String TAG_PROXY;
    public static final String TAG_HTTP;
    public static final String TAG_SOCKS;
    public static final String TAG_BLOCK;
    public static final String URI_SEED_SEGMENT;
    public static final String URI_SEED_SEGMENT_PLUS;
    public static final String serverNameKey;
    public static final String addressKey;
    public static final String URI_SEED_ASCII;
    public static final List presetEntries;
    public static final List extraEntries;
    public static final CachePool fallbackPorts;

    /**
     * Throws IllegalArgumentException when the primary endpoint fails validation or no usable
     * endpoint or identity remains. A missing uuid or wsHost becomes an empty string rather than
     * failing at this point.
     */
    public final JSONObject buildVlessConfig(String address, int port, JSONObject protocolParams, List backupAddresses, JSONObject tlsOptions, boolean vpnEnabled, String logLevel, String deviceId) throws ConfigException, JSONException {
        if (!isValidServerAddress(address, port, isLoopback(address))) {
            throw new IllegalArgumentException("invalid primary endpoint");
        }
        JSONObject defaultDns = buildDefaultDns();
        String uuid;
        if (protocolParams == null || (uuid = optNonBlankString(protocolParams, "uuid")) == null) {
            uuid = "";
        }
        String normalizePath = normalizePath(protocolParams != null ? optNonBlankString(protocolParams, "wsPath") : null);
        String wsHost;
        if (protocolParams == null || (wsHost = optNonBlankString(protocolParams, "wsHost")) == null) {
            wsHost = "";
        }
        String sni;
        if (protocolParams == null || (sni = optNonBlankString(protocolParams, "sni")) == null) {
            // With no explicit sni, the wsHost value is used, so the two match by default.
            sni = wsHost;
        }
        int optIntOrDefault = protocolParams != null ? optIntOrDefault(protocolParams, "rateLimitMbps", 0) : 0;
        String urlValue;
        // The URL comes from serverNameKey first, then addressKey, and falls back to TAG_HTTP when
        // neither value normalizes.
        if (protocolParams == null || (urlValue = optNonBlankString(protocolParams, serverNameKey)) == null) {
            urlValue = protocolParams != null ? optNonBlankString(protocolParams, addressKey) : null;
        }
        String normalizeHttpsUrl = normalizeHttpsUrl(urlValue);
        if (normalizeHttpsUrl == null) {
            normalizeHttpsUrl = TAG_HTTP;
        }
        List<Endpoint> resolveEndpoints = resolveEndpoints(protocolParams, address, port, backupAddresses);
        if (!hasUsableEndpoint(uuid, wsHost, sni) || resolveEndpoints.isEmpty()) {
            throw new IllegalArgumentException("invalid vless node config: missing uuid/wsHost/sni or usable endpoint");
        }
        ArrayList arrayList = new ArrayList();
        Iterator<Endpoint> it = resolveEndpoints.iterator();
        int i = 0;
        while (it.hasNext()) {
            // Tags are numbered from 1, so the first endpoint's outbound is TAG_REJECT + "1".
            i++;
            Endpoint next = it.next();
            StringBuilder sb = new StringBuilder();
            sb.append(TAG_REJECT);
            sb.append(i);
            arrayList.add(buildVlessOutbound(sb.toString(), next.host, next.port, uuid, sni, wsHost, normalizePath, tlsOptions, vpnEnabled));
        }
        Iterable parseStringList = parseStringList(protocolParams != null ? protocolParams.optJSONArray("backupDomains") : null);
        ArrayList arrayList2 = new ArrayList();
        for (Object obj : parseStringList) {
            // Only backup domains that pass isPublicHost are kept.
            if (isPublicHost((String) obj, false)) {
                arrayList2.add(obj);
            }
        }
        // Each backup domain is combined with every resolved endpoint.
        Iterator it2 = arrayList2.iterator();
        while (it2.hasNext()) {
            String str = (String) it2.next();
            for (Endpoint endpoint : resolveEndpoints) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append(TAG_PROXY);
                sb2.append(TextOps.cutAtChar(str, '.'));
                sb2.append("-");
                sb2.append(endpoint.host);
                // The backup domain serves as both sni and wsHost here, replacing the node's own
                // values.
                arrayList.add(buildVlessOutbound(sb2.toString(), endpoint.host, endpoint.port, uuid, str, str, normalizePath, tlsOptions, vpnEnabled));
            }
        }
        ArrayList mutableList = new ArrayList(CollectionSizing.collectionSize(resolveEndpoints));
        Iterator<Endpoint> it3 = resolveEndpoints.iterator();
        while (it3.hasNext()) {
            mutableList.add(it3.next().host);
        }
        // The TUN inbound receives every endpoint host, followed by the default DNS server.
        JSONObject buildTunInbound = buildTunInbound(ListOps.plus(mutableList, defaultDns.getString("server")));
        // A rate limit of zero or less, or a missing one, adds no write limit.
        if (optIntOrDefault > 0) {
            buildTunInbound.put("write_limit_mbps", optIntOrDefault);
        }
        // Outbound count is endpoints × (1 + kept backup domains). For example, 2 endpoints and 1
        // domain give 4 outbounds. A lone outbound is retagged "proxy" and no list is passed.
        if (arrayList.size() == 1) {
            ((JSONObject) arrayList.get(0)).put("tag", "proxy");
            return createDefaultConfig(this, defaultDns, (JSONObject) arrayList.get(0), buildTunInbound, null, normalizeHttpsUrl, logLevel, deviceId);
        }
        // The first outbound is the primary one, and the full list is passed alongside it.
        return createDefaultConfig(this, defaultDns, (JSONObject) arrayList.get(0), buildTunInbound, arrayList, normalizeHttpsUrl, logLevel, deviceId);
    }
}
