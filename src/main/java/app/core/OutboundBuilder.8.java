package app.core;

import android.util.Log;
import com.pelvalin.kaiLian.X;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OutboundBuilder {
    public static final OutboundBuilder INSTANCE = new OutboundBuilder();
    public static final String[] appStrings = X.INSTANCE.i("com.pelvalin.kshield");
    public static final String tableEntry0 = OutboundBuilder.appStrings[0];
    public static final String tableEntry4 = OutboundBuilder.appStrings[4];
    public static final String tableEntry5 = OutboundBuilder.appStrings[5];
    public static final String tableEntry6 = OutboundBuilder.appStrings[6];
    public static final String tableEntry10 = OutboundBuilder.appStrings[10];
    public static final String tableEntry11 = OutboundBuilder.appStrings[11];
    public static final String reservedFirst;
    public static final String outboundTagPrefix;
    public static final String defaultCdnUrl;
    public static final String reservedSecond;
    public static final String reservedThird;
    public static final String envelopeMarker;
    public static final String envelopeKey;
    public static final String modeKey;
    public static final String defaultMode;
    public static final String workerMode;
    public static final String reservedFourth;
    public static final String cdnUrlKey;
    public static final String cdnUrlFallbackKey;
    public static final String reservedFifth;
    public static final List primaryList;
    public static final List secondaryList;
    public static final List tertiaryList;
    public static final LinkedHashMap allowlist;
    public static final CachePool fallbackPorts;
    public static final CachePool secondaryPool;

    /**
     * Builds the profile JSON from a request. Worker mode makes VLESS outbounds from the "workers"
     * array; any other mode goes to buildNodeConfig. Throws IllegalArgumentException when the
     * envelope marker is absent or worker mode yields no outbounds.
     */
    public final String buildProfile(String config, LogSink onLog) throws ConfigException, JSONException {
        JSONObject json = new JSONObject(config);
        // Checked before anything else, so a request without the envelope fails without logging or
        // building.
        if (!Checks.areEqual(json.optString(envelopeKey), envelopeMarker))
            throw new IllegalArgumentException("missing Android native profile request envelope");
        // Validates "srs" up front even for non-worker modes; the result is only kept in worker
        // mode.
        requireConfigPath(json.optString("srs", ""));
        // Diagnostic logging only: any failure here is swallowed so it never aborts the build.
        try {
            JSONArray ds = json.optJSONArray("ds");
            JSONArray fp = json.optJSONArray("fp");
            JSONObject ut = json.optJSONObject("ut");
            String dsJoined = IterableFunctions.joinToString(IntRanges.until(0, ds != null ? ds.length() : 0), ",", (CharSequence) null, (CharSequence) null, new JsonStringMapper(ds, 0), 30);
            String fpJoined = IterableFunctions.joinToString(IntRanges.until(0, fp != null ? fp.length() : 0), ",", (CharSequence) null, (CharSequence) null, new JsonStringMapper(fp, 1), 30);
            String utStr = ut != null ? ut.toString() : null;
            if (utStr == null) utStr = "null";
            onLog.invoke("[NativeParity] applied ds=[" + dsJoined + "] fp=[" + fpJoined + "] ut=" + utStr + " platform=android");
        } catch (Exception ignored) {}

        JSONObject output;
        if (Checks.areEqual(json.optString(modeKey, defaultMode), workerMode)) {
            JSONArray workers = json.optJSONArray("workers");
            if (workers == null) workers = new JSONArray();
            List<Endpoint> overrides = parseEndpoints(json.optJSONArray("overridePreferredIPs"));
            String configPath = requireConfigPath(json.optString("srs", ""));
            String defaultOutbound = TextFunctions.trim(json.optString("dfl", "")).toString();
            // A blank default, or one not in the allowlist, becomes null rather than an unknown
            // tag.
            if (defaultOutbound.length() <= 0 || !allowlist.containsKey(defaultOutbound)) defaultOutbound = null;
            JSONObject flags = json.optJSONObject("rf");
            boolean isFallbackVless = flags != null && flags.optBoolean("vlessFb", false);

            ArrayList<JSONObject> outbounds = new ArrayList<>();
            List<String> ips = new ArrayList<>();
            int outboundIdx = 0;
            int maxRate = 0;
            String providedCdnUrl = defaultCdnUrl;
            boolean hasCdnUrl = false;
            for (int i = 0; i < workers.length(); i++) {
                JSONObject worker = workers.optJSONObject(i);
                if (worker == null) continue;
                JSONObject vc = worker.optJSONObject("vc");
                JSONObject fpm = worker.optJSONObject("fpm");
                optNonBlankString(worker, "cdnProvider");
                String uuid = vc != null ? optNonBlankString(vc, "uuid") : null;
                if (uuid == null) uuid = "";
                String wsPath = normalizePath(vc != null ? optNonBlankString(vc, "wsPath") : null);
                String wsHost = vc != null ? optNonBlankString(vc, "wsHost") : null;
                if (wsHost == null) wsHost = "";
                String sni = vc != null ? optNonBlankString(vc, "sni") : null;
                // SNI falls back to wsHost when blank or absent.
                if (sni == null) sni = wsHost;
                int rateLimit = vc != null ? optIntOrDefault(vc, "rateLimitMbps", 0) : 0;
                // Taken before the usability check, so a worker skipped further down still raises
                // the rate cap.
                maxRate = Math.max(maxRate, rateLimit);

                String cdnUrl = vc != null ? optNonBlankString(vc, cdnUrlKey) : null;
                if (cdnUrl == null && vc != null) cdnUrl = optNonBlankString(vc, cdnUrlFallbackKey);
                cdnUrl = normalizeHttpsUrl(cdnUrl);
                // Only the first worker that provides a usable URL sets it
                if (!hasCdnUrl && cdnUrl != null) {
                    providedCdnUrl = cdnUrl;
                    hasCdnUrl = true;
                }

                // Read before the usability check, so a skipped worker can still set the CDN URL
                // above.
                String fallbackIp = worker.optString("ip");
                int fallbackPort = worker.optInt("port");
                List<Endpoint> endpoints = resolveEndpoints(vc, fallbackIp, fallbackPort, overrides);
                // Workers missing uuid, host or SNI, or with no endpoints, add no hosts and no
                // outbounds.
                if (!hasUsableEndpoint(uuid, wsHost, sni) || endpoints.isEmpty()) continue;

                List<String> hosts = new ArrayList<>(CollectionSizing.collectionSizeOrDefault(endpoints));
                for (Endpoint endpoint : endpoints) hosts.add(endpoint.host);
                ips.addAll(hosts);

                for (Endpoint endpoint : endpoints) {
                    // Tags are numbered from 1 and run on across workers. With 2 endpoints and 1
                    // valid backup domain, one worker yields prefix1..prefix4.
                    outboundIdx++;
                    outbounds.add(buildVlessOutbound(outboundTagPrefix + outboundIdx, endpoint.host, endpoint.port, uuid, sni, wsHost, wsPath, fpm, isFallbackVless));
                }

                // Each backup domain reuses every endpoint's host and port but puts the domain in
                // both SNI and wsHost.
                List<String> backups = parseStringList(vc != null ? vc.optJSONArray("backupDomains") : null);
                List<String> validBackups = new ArrayList<>();
                for (String domain : backups)
                    if (isPublicHost(domain, false))
                        validBackups.add(domain);

                for (String domain : validBackups)
                    for (Endpoint endpoint : endpoints) {
                        outboundIdx++;
                        outbounds.add(buildVlessOutbound(outboundTagPrefix + outboundIdx, endpoint.host, endpoint.port, uuid, domain, domain, wsPath, fpm, isFallbackVless));
                    }
            }
            if (outbounds.isEmpty()) throw new IllegalArgumentException("empty vless worker profile");

            JSONObject dns = buildDefaultDns();
            // The tun inbound gets every kept endpoint host plus the DNS server address.
            JSONObject tunInbound = buildTunInbound(IterableFunctions.plus(ips, dns.getString("server")));
            // Only set when some worker gave a positive rate; the highest one wins.
            if (maxRate > 0) tunInbound.put("write_limit_mbps", maxRate);

            // A lone outbound is retagged "proxy" and passed without a list. Otherwise the first
            // is primary and all keep their generated tags.
            if (outbounds.size() == 1) {
                outbounds.get(0).put("tag", "proxy");
                output = createDefaultConfig(this, dns, outbounds.get(0), tunInbound, null, providedCdnUrl, configPath, defaultOutbound);
            } else {
                output = createDefaultConfig(this, dns, outbounds.get(0), tunInbound, outbounds, providedCdnUrl, configPath, defaultOutbound);
            }
        } else {
            output = buildNodeConfig(json, onLog);
        }

        String defaultLogLevel = StringMatcher.endsWith("com.pelvalin.kshield", ".uat", false) ? "info" : "warning";
        JSONObject logConfig = output.optJSONObject("log");
        // The level is only applied when the output already has a "log" object.
        if (logConfig != null) {
            String logLevel = json.optString("logLevel", defaultLogLevel);
            // Unrecognised levels fall back to "warning"
            switch (logLevel) {
                case "trace":
                case "debug":
                case "info":
                case "warn":
                case "error":
                case "fatal":
                case "panic":
                    break;
                default:
                    logLevel = "warning";
                    break;
            }
            logConfig.put("level", logLevel);
        }

        // Marker logging failures are swallowed so they never block returning the profile.
        try {
            String marker = RuleConfig.buildMarkerTag(output);
            Log.i("FireMarker.native", TextFunctions.removePrefix(marker, "[FireMarker.native] "));
            onLog.invoke(marker);
        } catch (Exception ignored) {}
        // The full debug dump is only emitted when the package name ends in ".uat".
        if (StringMatcher.endsWith("com.pelvalin.kshield", ".uat", false)) {
            try {
                String debug = LazyFactory.debugDump(output);
                Log.i("FireMarker.native", TextFunctions.removePrefix(debug, "[FireMarker.native] "));
                onLog.invoke(debug);
            } catch (Exception ignored) {}
        }
        String result = output.toString();
        return result;
    }
}
