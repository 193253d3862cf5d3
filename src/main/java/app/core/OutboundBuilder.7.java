package app.core;

import android.util.Log;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that assembles one complete routing configuration as JSON: DNS servers and rules, rule
 * sets, route rules, inbounds and outbounds.
 */
public final class OutboundBuilder {
    public static final OutboundBuilder INSTANCE = new OutboundBuilder();
    /**
     * Class initialisation reads indices up to 10, so this array must hold at least eleven
     * entries; a shorter array makes loading the class fail.
     */
    public static final String[] nativeStrings = com.pelvalin.kaiLian.X.INSTANCE.i("com.pelvalin.kshield");
    public static final String nativeString0 = OutboundBuilder.nativeStrings[0];
    public static final String nativeString1 = OutboundBuilder.nativeStrings[1];
    public static final String nativeString3 = OutboundBuilder.nativeStrings[3];
    public static final String nativeString4 = OutboundBuilder.nativeStrings[4];
    public static final String nativeString6 = OutboundBuilder.nativeStrings[6];
    public static final String nativeString8 = OutboundBuilder.nativeStrings[8];
    public static final String nativeString9 = OutboundBuilder.nativeStrings[9];
    public static final String nativeString10 = OutboundBuilder.nativeStrings[10];
    public static final String u;
    public static final String reservedString;
    public static final String googleDohTag;
    public static final String googleDohServer;
    public static final String remoteDohTag;
    public static final String remoteDohServer;
    public static final List whatsappDomainSuffixes;
    public static final List directDomains;
    public static final List directDomainSuffixes;
    public static final List extraDirectDomainSuffixes;
    public static final List telegramDomainSuffixes;
    public static final LinkedHashMap extraDohServers;

    /**
     * Returns a new top-level object with dns, experimental, log, inbounds, outbounds and route.
     * The route always ends at the tag "proxy", and the code makes sure some outbound carries that
     * tag. Throws JSONException when an outbound in a list that becomes a urltest group has no
     * string "tag".
     */
    public final JSONObject buildConfig(JSONObject dnsProxyServer, JSONObject fallbackOutbound, JSONObject inbound,
            List proxyOutbounds, ArrayList extraOutbounds, String proxyTestUrl, JSONObject odohOptions,
            OdohConfig odohConfig, String configDir, List googleEgressOutbounds, JSONObject egressOptions,
            MarkerSink markerSink, List quicRejectDomains, boolean vlessFallback, boolean egressCanary,
            boolean telegramCanary, List cleanEgressOutbounds, boolean dedicatedEgress, int aliveLegCount,
            String dnsFinalOverride, String mode, List reservedList) throws ConfigException, JSONException {
        // 443 is both the DoH server port and the UDP port rejected for QUIC. The QUIC marker text
        // hard-codes port=443, so keep the two in step.
        Integer httpsPort = 443;
        // Applies to the remote and Google DoH rules below; the default domain resolver uses its
        // own 3600.
        Integer rewriteTtl = 60;

        String baseConfigDir = requireConfigPath(configDir);
        RuleBundle bundle = new RuleBundle(new JSONArray(), new JSONArray(), new JSONArray());
        String ruleSetDir = requireConfigPath(baseConfigDir);

        JSONObject geositeRuleSet = buildJsonObject(
                new Pair<>("type", "local"),
                new Pair<>("format", "binary"),
                new Pair<>("tag", "geosite-geolocation-!cn"),
                new Pair<>("path", ruleSetDir.concat("/geosite-geolocation-!cn.srs")));
        JSONArray ruleSets = new JSONArray().put(geositeRuleSet);
        JSONArray bundleRules = bundle.rules;
        int bundleRuleCount = bundleRules.length();
        for (int idx = 0; idx < bundleRuleCount; idx++) {
            JSONObject rule = bundleRules.getJSONObject(idx);
            // The geosite set is always entry 0. A bundle entry with the same tag is skipped so
            // that tag is never declared twice.
            if (!Intrinsics.areEqual(rule.optString("tag"), "geosite-geolocation-!cn")) {
                ruleSets.put(rule);
            }
        }

        IntRange ruleSetRange = RangesKt.until(0, ruleSets.length());
        ArrayList<String> ruleSetNames = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(ruleSetRange, 10));
        IntIterator rangeIterator = ruleSetRange.iterator();
        while (rangeIterator.hasNext()) {
            ruleSetNames.add(ruleSets.getJSONObject(rangeIterator.nextInt()).optString("tag"));
        }
        Collections.sort(ruleSetNames);

        String trimmedMode;
        if (mode != null) {
            trimmedMode = StringsKt.trim((CharSequence) mode).toString();
        } else {
            trimmedMode = null;
        }
        if (trimmedMode == null) {
            trimmedMode = "";
        }
        // Mode is trimmed and compared case-sensitively. Null or blank picks "absent", exactly
        // "smart" picks "brand_blocked", and anything else, e.g. "Smart" or "fast", picks
        // "unknown_mode".
        RuleSet modeRules;
        if (trimmedMode.length() == 0) {
            modeRules = Presets.byKey("absent");
        } else if (!trimmedMode.equals("smart")) {
            modeRules = Presets.byKey("unknown_mode");
        } else {
            modeRules = Presets.byKey("brand_blocked");
        }
        // Preset rule sets go after the geosite set and the bundle sets.
        JSONArray modeRuleSets = modeRules.ruleSets;
        int modeRuleSetCount = modeRuleSets.length();
        for (int idx = 0; idx < modeRuleSetCount; idx++) {
            ruleSets.put(modeRuleSets.getJSONObject(idx));
        }

        JSONArray dnsRules = new JSONArray();
        JSONArray hosts = collectHosts();
        // Skipped when empty, so no rule with an empty domain list is emitted.
        if (hosts.length() > 0) {
            dnsRules.put(buildJsonObject(
                    TuplesKt.to("domain", hosts),
                    TuplesKt.to("server", "local")));
        }
        dnsRules.put(BaseRules.dnsRule());
        dnsRules.put(buildJsonObject(
                TuplesKt.to("domain", new JSONArray(directDomains)),
                TuplesKt.to("server", "local")));
        dnsRules.put(buildJsonObject(
                TuplesKt.to("domain_suffix", new JSONArray(directDomainSuffixes)),
                TuplesKt.to("server", "local")));
        dnsRules.put(buildJsonObject(
                TuplesKt.to("domain_suffix", new JSONArray(extraDirectDomainSuffixes)),
                TuplesKt.to("server", "local")));

        // noGoogleEgress gates both this rule and the googleDohTag server below, and the rule
        // names that server, so the two conditions must stay identical. It depends only on the
        // list being non-empty, not on google_egress_route_suppressed. Google names therefore
        // still resolve through googleDohTag while their routing falls back to proxy.
        boolean noGoogleEgress = googleEgressOutbounds.isEmpty();
        if (!noGoogleEgress) {
            // disable_cache together with the 60-second rewrite_ttl keeps answers for these names
            // short-lived. The marker below states domain_suffix_count=12 literally, which matches
            // the twelve suffixes here.
            dnsRules.put(buildJsonObject(
                    TuplesKt.to("domain_suffix", jsonArrayOf(
                            "google.com", "googleapis.com", "googleusercontent.com", "gstatic.com", "googlevideo.com",
                            "youtube.com", "youtubekids.com", "youtu.be", "ytimg.com", "ggpht.com",
                            "youtube-nocookie.com", "gvt1.com")),
                    TuplesKt.to("server", googleDohTag),
                    TuplesKt.to("rewrite_ttl", rewriteTtl),
                    TuplesKt.to("disable_cache", Boolean.TRUE)));
        }
        dnsRules.put(buildJsonObject(
                TuplesKt.to("domain_suffix", new JSONArray(whatsappDomainSuffixes)),
                TuplesKt.to("server", remoteDohTag),
                TuplesKt.to("rewrite_ttl", rewriteTtl),
                TuplesKt.to("disable_cache", Boolean.TRUE)));
        // Geosite names resolve over the remote DoH server. Preset DNS rules are appended after
        // this one.
        dnsRules.put(buildJsonObject(
                TuplesKt.to("rule_set", "geosite-geolocation-!cn"),
                TuplesKt.to("server", remoteDohTag),
                TuplesKt.to("rewrite_ttl", rewriteTtl)));

        int modeDnsRuleCount = modeRules.dnsRules.length();
        for (int idx = 0; idx < modeDnsRuleCount; idx++) {
            dnsRules.put(modeRules.dnsRules.getJSONObject(idx));
        }

        JSONObject odohServer = null;
        if (odohConfig != null) {
            if (odohConfig.enabled) {
                String proxyUrl = StringsKt.trim((CharSequence) odohConfig.proxyUrl).toString();
                String targetUrl = StringsKt.trim((CharSequence) odohConfig.targetUrl).toString();
                if (StringsKt.startsWith(proxyUrl, "https://", false)
                        && StringsKt.startsWith(targetUrl, "https://", false)) {
                    odohServer = buildJsonObject(
                            new Pair<>("tag", "dns_odoh"),
                            new Pair<>("type", "odoh"),
                            new Pair<>("proxy_url", proxyUrl),
                            new Pair<>("target_url", targetUrl),
                            new Pair<>("detour", "proxy"));
                }
            }
        } else if (odohOptions != null && odohOptions.optBoolean("en", false)) {
            String proxyUrl = StringsKt.trim((CharSequence) odohOptions.optString("pu", "")).toString();
            String targetUrl = StringsKt.trim((CharSequence) odohOptions.optString("tu", "")).toString();
            if (StringsKt.startsWith(proxyUrl, "https://", false)
                    && StringsKt.startsWith(targetUrl, "https://", false)) {
                odohServer = buildJsonObject(
                        new Pair<>("tag", "dns_odoh"),
                        new Pair<>("type", "odoh"),
                        new Pair<>("proxy_url", proxyUrl),
                        new Pair<>("target_url", targetUrl),
                        new Pair<>("detour", "proxy"));
            }
        }

        JSONArray dnsServers = new JSONArray();
        // When present, the ODoH server is listed first. It also becomes the DNS final unless
        // dnsFinalOverride is set.
        if (odohServer != null) {
            dnsServers.put(odohServer);
        }

        JSONObject proxyDnsServer = buildJsonObject(TuplesKt.to("tag", "dns_proxy"));
        // Keys are copied after the tag, so a "tag" key in dnsProxyServer replaces "dns_proxy".
        // Both the default domain resolver and the DNS final fallback name "dns_proxy".
        Iterator<String> keys = dnsProxyServer.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            proxyDnsServer.put(key, dnsProxyServer.get(key));
        }
        dnsServers.put(proxyDnsServer);

        if (!noGoogleEgress) {
            dnsServers.put(buildJsonObject(
                    TuplesKt.to("tag", googleDohTag),
                    TuplesKt.to("type", "https"),
                    TuplesKt.to("server", googleDohServer),
                    TuplesKt.to("server_port", httpsPort),
                    TuplesKt.to("detour", "proxy")));
        }
        dnsServers.put(buildJsonObject(
                TuplesKt.to("tag", remoteDohTag),
                TuplesKt.to("type", "https"),
                TuplesKt.to("server", remoteDohServer),
                TuplesKt.to("server_port", httpsPort),
                TuplesKt.to("detour", "proxy")));

        // Adds one DoH server per extraDohServers entry, in the map's insertion order.
        Iterator entries = extraDohServers.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();
            String tag = (String) entry.getKey();
            String server = (String) entry.getValue();
            dnsServers.put(buildJsonObject(
                    TuplesKt.to("tag", tag),
                    TuplesKt.to("type", "https"),
                    TuplesKt.to("server", server),
                    TuplesKt.to("server_port", httpsPort),
                    TuplesKt.to("detour", "proxy")));
        }

        // Preset servers go before "local", which is always last. Every DNS rule above that
        // targets "local" depends on that server.
        int modeDnsServerCount = modeRules.dnsServers.length();
        for (int idx = 0; idx < modeDnsServerCount; idx++) {
            dnsServers.put(modeRules.dnsServers.getJSONObject(idx));
        }
        dnsServers.put(buildJsonObject(
                TuplesKt.to("type", "local"),
                TuplesKt.to("tag", "local")));

        if (!noGoogleEgress) {
            String marker = TextConcat.concat(
                    "[FireMarker.native] tag=sprint29-a1-domain-resolver platform=android doh_server=",
                    googleDohServer,
                    " detour=proxy rule_routing=false domain_suffix_count=12 disable_cache=true event=fire_marker");
            Log.i("FireMarker.native", StringsKt.removePrefix(marker, "[FireMarker.native] "));
            // Exceptions from markerSink here propagate out of buildConfig; only the Telegram and
            // innertube markers are wrapped in try/catch. Log receives the text without its
            // prefix, while the sink receives it whole.
            if (markerSink != null) {
                markerSink.invoke(marker);
            }
        }
        String whatsappMarker = "[FireMarker.native] tag=sprint46-whatsapp-doh-rule-loaded platform=android doh_server="
                + remoteDohServer + " detour=proxy domain_suffix_count=" + whatsappDomainSuffixes.size()
                + " disable_cache=true event=fire_marker";
        Log.i("FireMarker.native", StringsKt.removePrefix(whatsappMarker, "[FireMarker.native] "));
        if (markerSink != null) {
            markerSink.invoke(whatsappMarker);
        }

        // The first two rules sniff tun-in traffic and hijack DNS. Every later rule follows in
        // this array's order.
        JSONArray routeRules = new JSONArray()
                .put(buildJsonObject(TuplesKt.to("inbound", jsonArrayOf("tun-in")), TuplesKt.to("action", "sniff")))
                .put(buildJsonObject(TuplesKt.to("protocol", "dns"), TuplesKt.to("action", "hijack-dns")));
        JSONArray routeHosts = collectHosts();
        if (routeHosts.length() > 0) {
            routeRules.put(buildJsonObject(
                    TuplesKt.to("domain", routeHosts),
                    TuplesKt.to("action", "route"),
                    TuplesKt.to("outbound", "direct")));
        }
        routeRules.put(BaseRules.routeRule());
        routeRules.put(buildJsonObject(
                TuplesKt.to("domain", new JSONArray(directDomains)),
                TuplesKt.to("action", "route"),
                TuplesKt.to("outbound", "direct")));
        routeRules.put(buildJsonObject(
                TuplesKt.to("domain_suffix", new JSONArray(directDomainSuffixes)),
                TuplesKt.to("action", "route"),
                TuplesKt.to("outbound", "direct")));
        routeRules.put(buildJsonObject(
                TuplesKt.to("domain_suffix", new JSONArray(extraDirectDomainSuffixes)),
                TuplesKt.to("action", "route"),
                TuplesKt.to("outbound", "direct")));

        // Telegram suffixes are sent to proxy ahead of the QUIC reject and all Google rules.
        if (telegramCanary) {
            routeRules.put(buildJsonObject(
                    TuplesKt.to("domain_suffix", new JSONArray(telegramDomainSuffixes)),
                    TuplesKt.to("action", "route"),
                    TuplesKt.to("outbound", "proxy")));
            String marker = CountText.wrap(telegramDomainSuffixes.size(),
                    "[FireMarker.native] tag=sprint-tg-route-audit platform=android tg_canary_on=true tg_domain_route_target=proxy tg_dns_via=doh_tunnel domain_suffix_count=",
                    " claim_boundary=candidate_route_audit_not_app_usability event=fire_marker");
            try {
                Log.i("FireMarker.native", StringsKt.removePrefix(marker, "[FireMarker.native] "));
                if (markerSink != null) {
                    markerSink.invoke(marker);
                }
            } catch (Exception ignored) {
                // marker logging is best-effort
            }
        }

        // egressCanary turns the QUIC reject off even when domains are given. The rule rejects
        // only UDP to port 443 for the listed suffixes.
        if (!quicRejectDomains.isEmpty() && !egressCanary) {
            JSONArray rejectDomains = new JSONArray();
            Iterator domainIterator = quicRejectDomains.iterator();
            while (domainIterator.hasNext()) {
                rejectDomains.put((String) domainIterator.next());
            }
            routeRules.put(buildJsonObject(
                    TuplesKt.to("domain_suffix", rejectDomains),
                    TuplesKt.to("network", "udp"),
                    TuplesKt.to("port", httpsPort),
                    TuplesKt.to("action", "reject"),
                    TuplesKt.to("method", "default")));
            String marker = CountText.wrap(quicRejectDomains.size(),
                    "[FireMarker.native] tag=sprint30-reject-quic-googlevideo-rule-loaded platform=android domain_suffix_count=",
                    " network=udp port=443 method=default rule_routing=false event=fire_marker");
            Log.i("FireMarker.native", StringsKt.removePrefix(marker, "[FireMarker.native] "));
            if (markerSink != null) {
                markerSink.invoke(marker);
            }
        }

        boolean egressEmpty = googleEgressOutbounds.isEmpty();
        boolean egressSuppressed;
        // A null egressOptions counts as not suppressed. When suppressed, neither the
        // google-egress outbounds nor the Google route rules are emitted, so those names fall
        // through to later rules and the final "proxy". The proxy group also switches to the
        // rotated probe URL.
        if (egressOptions != null) {
            egressSuppressed = egressOptions.optBoolean("google_egress_route_suppressed", false);
        } else {
            egressSuppressed = false;
        }
        if (egressSuppressed) {
            String marker = CountText.wrap(googleEgressOutbounds.size(),
                    "[FireMarker.native] tag=vpn73-ge-route-suppressed-fallthrough platform=android ge_pool_size=",
                    " reason=runtime_pool_dead_fallthrough_to_main_proxy event=fire_marker");
            Log.i("FireMarker.native", StringsKt.removePrefix(marker, "[FireMarker.native] "));
            if (markerSink != null) {
                markerSink.invoke(marker);
            }
        }

        // Everything in this block lands in routeRules before the social, port 853,
        // private-address and preset rules.
        if (!egressEmpty && !egressSuppressed) {
            // With dedicatedEgress the video hosts go to "google-egress-clean", otherwise to
            // "google-egress". This rule sits ahead of the vless-fb rule and the general egress
            // rules.
            if (egressCanary || dedicatedEgress) {
                String videoOutbound = dedicatedEgress ? "google-egress-clean" : "google-egress";
                routeRules.put(buildJsonObject(
                        TuplesKt.to("domain_suffix", new JSONArray().put("googlevideo.com").put("m.youtube.com")),
                        TuplesKt.to("action", "route"),
                        TuplesKt.to("outbound", videoOutbound)));
                String decisionMarker = androidx.media3.common.e.f(
                        "[FireMarker.native] tag=sprint33-video-egress-routing-decision platform=android chosen_egress_asn=",
                        dedicatedEgress ? "as61112_dedicated_pending_verify" : "mixed_google_egress_group",
                        " target_host_sni=googlevideo.com+m.youtube.com route_table_match=domain_suffix canary_flag_state=enabled outbound_group=",
                        videoOutbound, " rule_routing=false dedicated_as61112_active=").append(dedicatedEgress)
                        .append(" asn_whitelist_verified=false pool_leg_count_alive=").append(aliveLegCount)
                        .append(" cdn_request_phase=route_table_decision event=fire_marker").toString();
                Log.i("FireMarker.native", StringsKt.removePrefix(decisionMarker, "[FireMarker.native] "));
                if (markerSink != null) {
                    markerSink.invoke(decisionMarker);
                }
                // saturation_guard_fired is true only for the canary without dedicated egress.
                String saturationMarker = "[FireMarker.native] tag=sprint32-as61112-canary-saturation platform=android dedicated_active="
                        + dedicatedEgress + " pool_leg_count_alive=" + aliveLegCount + " saturation_guard_fired="
                        + (!dedicatedEgress && egressCanary) + " min_alive_threshold=2 event=fire_marker";
                Log.i("FireMarker.native", StringsKt.removePrefix(saturationMarker, "[FireMarker.native] "));
                if (markerSink != null) {
                    markerSink.invoke(saturationMarker);
                }
            }
            // Placed for googlevideo.com ahead of the broad google-egress suffix rules below.
            if (vlessFallback) {
                routeRules.put(buildJsonObject(
                        TuplesKt.to("domain_suffix", new JSONArray().put("googlevideo.com")),
                        TuplesKt.to("action", "route"),
                        TuplesKt.to("outbound", "vless-fb")));
            }
            routeRules.put(buildJsonObject(
                    TuplesKt.to("domain_suffix", new JSONArray().put("googlevideo.com").put("youtube.com")
                            .put("youtubekids.com").put("youtubeeducation.com").put("youtubegaming.com")
                            .put("withyoutube.com").put("youtu.be").put("ytimg.com").put("ggpht.com")
                            .put("youtube-nocookie.com")),
                    TuplesKt.to("action", "route"),
                    TuplesKt.to("outbound", "google-egress")));
            routeRules.put(buildJsonObject(
                    TuplesKt.to("domain", new JSONArray().put("accounts.google.com").put("youtubei.googleapis.com")
                            .put("youtubeembeddedplayer.googleapis.com")),
                    TuplesKt.to("action", "route"),
                    TuplesKt.to("outbound", "google-egress")));
            try {
                String marker = "[FireMarker.native] tag=sprint33-video-egress-routing-decision platform=android target_family=innertube_player target_host_sni=youtubei.googleapis.com route_table_match=domain_exact outbound_group=google-egress pool_leg_count_alive="
                        + googleEgressOutbounds.size()
                        + " chosen_egress_asn=pool_selection_pending decision_scope=config_rule_emitted_not_request_hit join_key=session_id event=fire_marker";
                Log.i("FireMarker.native", StringsKt.removePrefix(marker, "[FireMarker.native] "));
                if (markerSink != null) {
                    markerSink.invoke(marker);
                }
            } catch (Exception ignored) {
                // marker logging is best-effort
            }
            routeRules.put(buildJsonObject(
                    TuplesKt.to("domain", new JSONArray().put("www.google.com").put("google.com")),
                    TuplesKt.to("action", "route"),
                    TuplesKt.to("outbound", "google-egress")));
            routeRules.put(buildJsonObject(
                    TuplesKt.to("domain", new JSONArray().put("yt3.googleusercontent.com")
                            .put("yt4.googleusercontent.com")),
                    TuplesKt.to("action", "route"),
                    TuplesKt.to("outbound", "google-egress")));
            // These suffixes go to proxy and sit before the broad google.com and googleapis.com
            // suffix rule, which also covers them.
            routeRules.put(buildJsonObject(
                    TuplesKt.to("domain_suffix", new JSONArray().put("mail.google.com").put("gmail.com")
                            .put("maps.google.com").put("maps.googleapis.com").put("play.google.com")
                            .put("play.googleapis.com").put("fcm.googleapis.com")
                            .put("firebase-settings.crashlytics.com").put("clients2.google.com")
                            .put("clients4.google.com").put("gvt1.com").put("chrome.google.com")),
                    TuplesKt.to("action", "route"),
                    TuplesKt.to("outbound", "proxy")));
            routeRules.put(buildJsonObject(
                    TuplesKt.to("domain_suffix", new JSONArray().put("google.com").put("googleapis.com")
                            .put("googleusercontent.com").put("gstatic.com").put("gmail.com").put("googlevideo.com")
                            .put("youtube.com").put("youtu.be").put("ytimg.com").put("ggpht.com")
                            .put("google-analytics.com").put("doubleclick.net").put("android.com")
                            .put("googletagmanager.com")),
                    TuplesKt.to("action", "route"),
                    TuplesKt.to("outbound", "google-egress")));
            // Matches on destination address, independent of any domain.
            routeRules.put(buildJsonObject(
                    TuplesKt.to("ip_cidr", new JSONArray().put("142.250.0.0/15").put("216.239.32.0/19")
                            .put("172.217.0.0/16").put("173.194.0.0/16").put("74.125.0.0/16")),
                    TuplesKt.to("action", "route"),
                    TuplesKt.to("outbound", "google-egress")));
        }

        routeRules.put(buildJsonObject(
                TuplesKt.to("domain_suffix", jsonArrayOf("facebook.com", "fbcdn.net", "instagram.com",
                        "cdninstagram.com", "messenger.com", "whatsapp.net", "whatsapp.com")),
                TuplesKt.to("action", "route"),
                TuplesKt.to("outbound", "proxy")));
        // Rejects port 853 (DNS over TLS) to this single address.
        routeRules.put(buildJsonObject(
                TuplesKt.to("ip_cidr", jsonArrayOf("172.19.0.2/32")),
                TuplesKt.to("port", Integer.valueOf(853)),
                TuplesKt.to("action", "reject"),
                TuplesKt.to("method", "default")));
        // Private addresses go direct. This rule is placed before the preset route rules.
        routeRules.put(buildJsonObject(
                TuplesKt.to("ip_is_private", Boolean.TRUE),
                TuplesKt.to("action", "route"),
                TuplesKt.to("outbound", "direct")));
        // Preset route rules come last. Anything they leave unmatched ends at the route final
        // "proxy".
        int modeRouteRuleCount = modeRules.routeRules.length();
        for (int idx = 0; idx < modeRouteRuleCount; idx++) {
            routeRules.put(modeRules.routeRules.getJSONObject(idx));
        }

        Object toleranceValue = egressOptions != null ? egressOptions.opt("tolerance_ms") : null;
        // Non-numbers fall back to 200 ms, and fractions are truncated, e.g. 150.7 gives 150.
        Integer tolerance = toleranceValue instanceof Number ? ((Number) toleranceValue).intValue() : 200;

        Object intervalValue = egressOptions != null ? egressOptions.opt("interval_ms") : null;
        String interval;
        if (intervalValue instanceof Number) {
            // Converts milliseconds to whole seconds with a floor of 1: 30000 gives "30s" and 500
            // gives "1s". A non-number gives "1m".
            long seconds = ((Number) intervalValue).longValue() / 1000L;
            interval = (seconds < 1L ? 1L : seconds) + "s";
        } else {
            interval = "1m";
        }

        boolean interruptExisting = egressOptions != null
                ? egressOptions.optBoolean("interrupt_exist_connections", false) : false;

        Object idleValue = egressOptions != null ? egressOptions.opt("idle_timeout_s") : null;
        String idleTimeout;
        if (idleValue instanceof Number) {
            // Negative values clamp to "0s", and 300 gives "300s". An absent or non-numeric value
            // leaves idle_timeout out of every group.
            long seconds = ((Number) idleValue).longValue();
            idleTimeout = (seconds < 0L ? 0L : seconds) + "s";
        } else {
            idleTimeout = null;
        }

        List probeUrls = CollectionsKt.listOf(new String[]{"https://www.gstatic.com/generate_204",
                "https://connectivitycheck.gstatic.com/generate_204", "https://www.google.com/generate_204"});
        JSONObject firstEgress = (JSONObject) CollectionsKt.firstOrNull(googleEgressOutbounds);
        String seed;
        if (firstEgress == null || (seed = firstEgress.optString("tag", "")) == null) {
            seed = "";
        }
        // A clock before the epoch is treated as minute 0.
        long nowSeconds = System.currentTimeMillis() / 1000L;
        int epochMinute = (int) ((nowSeconds >= 0L ? nowSeconds : 0L) / 60);
        // FNV-1a hash of the seed tag; combined with the minute it rotates the probe URL
        int seedHash = -2128831035;
        if (seed.length() != 0) {
            int hash = -2128831035;
            for (int idx = 0; idx < seed.length(); idx++) {
                hash = (hash ^ seed.charAt(idx)) * 16777619;
            }
            seedHash = hash;
        }
        // Both terms are widened to unsigned longs so the sum is never negative. With three URLs
        // the index is (hash + minute) mod 3, which advances by one each minute. Every client
        // whose first egress has the same tag therefore picks the same URL in the same minute.
        String pickedProbeUrl = (String) probeUrls.get((int) Math.floorMod(
                (seedHash & 0xffffffffL) + (epochMinute & 0xffffffffL), (long) probeUrls.size()));

        // Matching is exact on the lower-cased host, and only these six names are refused.
        Set blockedProbeHosts = SetsKt.setOf(new String[]{"cp.cloudflare.com", "1.1.1.1", "1.0.0.1",
                "one.one.one.one", "cloudflare.com", "www.cloudflare.com"});
        String overrideValue;
        String overrideUrl;
        // Optional override, trimmed before validation.
        if (egressOptions != null && (overrideValue = optNonBlankString(egressOptions, "google_egress_probe_url")) != null) {
            overrideUrl = StringsKt.trim((CharSequence) overrideValue).toString();
        } else {
            overrideUrl = null;
        }

        // an override is used only when it is an http(s) URL whose host is not a blocked probe host
        boolean overrideAccepted = false;
        if (overrideUrl != null && overrideUrl.length() != 0) {
            try {
                URI uri = new URI(overrideUrl);
                String scheme = uri.getScheme();
                String schemeLower = scheme != null ? scheme.toLowerCase(Locale.ROOT) : null;
                String host = uri.getHost();
                String hostLower = host != null ? host.toLowerCase(Locale.ROOT) : null;
                if ((Intrinsics.areEqual(schemeLower, "http") || Intrinsics.areEqual(schemeLower, "https"))
                        && (hostLower != null && !blockedProbeHosts.contains(hostLower))) {
                    overrideAccepted = true;
                }
            } catch (Exception ignored) {
                // malformed override falls back to the picked URL
            }
        }
        // A refused or unparsable override silently falls back to the rotated URL.
        String egressProbeUrl = overrideAccepted ? overrideUrl : pickedProbeUrl;

        // Writes to stdout only. pickedClass reflects the URL actually used, while fromOverride
        // reports only that an override was supplied, accepted or not.
        try {
            String pickedClass = StringsKt.contains(egressProbeUrl, "connectivitycheck.gstatic.com", false)
                    ? "connectivitycheck"
                    : StringsKt.contains(egressProbeUrl, "www.gstatic.com", false) ? "gstatic"
                    : StringsKt.contains(egressProbeUrl, "www.google.com", false) ? "google" : "other";
            int minute = (int) (nowSeconds / 60L);
            String rawOverride;
            boolean fromOverride = egressOptions != null
                    && (rawOverride = optNonBlankString(egressOptions, "google_egress_probe_url")) != null
                    && rawOverride.length() > 0;
            String probeLog = new StringBuilder().append("[R11C-GE-Probe] native pickedClass=").append(pickedClass)
                    .append(" epochMin=").append(minute).append(" seed=").append(seed)
                    .append(" fromOverride=").append(fromOverride).toString();
            System.out.println(probeLog);
        } catch (Exception ignored) {
            // probe logging is best-effort
        }

        // This switch is separate from interrupt_exist_connections. It applies to the
        // google-egress and google-egress-clean groups; the other one applies to the proxy group.
        boolean egressInterruptExisting = egressOptions != null
                ? egressOptions.optBoolean("google_egress_interrupt_exist_connections", false) : false;
        // When Google egress is suppressed, the proxy group probes the rotated URL instead of
        // proxyTestUrl. An accepted override is never used for this group.
        String proxyProbeUrl = egressSuppressed ? pickedProbeUrl : proxyTestUrl;

        JSONArray outbounds = new JSONArray();
        // Two or more proxies form a urltest group tagged "proxy", followed by the members
        // themselves.
        if (proxyOutbounds != null && proxyOutbounds.size() > 1) {
            JSONArray proxyTags = new JSONArray();
            Iterator proxyIterator = proxyOutbounds.iterator();
            while (proxyIterator.hasNext()) {
                proxyTags.put(((JSONObject) proxyIterator.next()).getString("tag"));
            }
            JSONObject urlTest = buildJsonObject(
                    TuplesKt.to("type", "urltest"),
                    TuplesKt.to("tag", "proxy"),
                    TuplesKt.to("outbounds", proxyTags),
                    TuplesKt.to("url", proxyProbeUrl),
                    TuplesKt.to("interval", interval),
                    TuplesKt.to("tolerance", tolerance),
                    TuplesKt.to("interrupt_exist_connections", interruptExisting));
            if (idleTimeout != null) {
                urlTest.put("idle_timeout", idleTimeout);
            }
            outbounds.put(urlTest);
            Iterator outboundIterator = proxyOutbounds.iterator();
            while (outboundIterator.hasNext()) {
                outbounds.put((JSONObject) outboundIterator.next());
            }
        } else {
            // A single proxy or none uses fallbackOutbound, not proxyOutbounds.get(0). The copy
            // through toString keeps the caller's object untouched by the tag rewrite.
            outbounds.put(new JSONObject(fallbackOutbound.toString()).put("tag", "proxy"));
            try {
                System.out.println("[OutboundEmitGate] native single-fallback tag rewrite \u2192 proxy (originalTag="
                        + fallbackOutbound.optString("tag") + ")");
            } catch (Exception ignored) {
                // logging is best-effort
            }
        }
        // Extra outbounds are appended as given, with no tag changes.
        if (extraOutbounds != null) {
            for (Object extra : extraOutbounds) {
                outbounds.put((JSONObject) extra);
            }
        }

        // Uses the same gate as the Google route rules, so every rule targeting "google-egress"
        // has a matching outbound.
        if (!egressEmpty && !egressSuppressed) {
            if (googleEgressOutbounds.size() > 1) {
                JSONArray egressTags = new JSONArray();
                Iterator egressIterator = googleEgressOutbounds.iterator();
                while (egressIterator.hasNext()) {
                    egressTags.put(((JSONObject) egressIterator.next()).getString("tag"));
                }
                JSONObject urlTest = buildJsonObject(
                        TuplesKt.to("type", "urltest"),
                        TuplesKt.to("tag", "google-egress"),
                        TuplesKt.to("outbounds", egressTags),
                        TuplesKt.to("url", egressProbeUrl),
                        TuplesKt.to("interval", interval),
                        TuplesKt.to("tolerance", tolerance),
                        TuplesKt.to("interrupt_exist_connections", egressInterruptExisting));
                if (idleTimeout != null) {
                    urlTest.put("idle_timeout", idleTimeout);
                }
                outbounds.put(urlTest);
                Iterator outboundIterator = googleEgressOutbounds.iterator();
                while (outboundIterator.hasNext()) {
                    outbounds.put((JSONObject) outboundIterator.next());
                }
            } else {
                // A single egress is copied and renamed so the route rules can target it by the
                // group tag.
                outbounds.put(new JSONObject(((JSONObject) googleEgressOutbounds.get(0)).toString())
                        .put("tag", "google-egress"));
            }
        }

        // Only this dedicated path emits "google-egress-clean".
        if (dedicatedEgress && !cleanEgressOutbounds.isEmpty()) {
            if (cleanEgressOutbounds.size() > 1) {
                JSONArray cleanTags = new JSONArray();
                Iterator cleanIterator = cleanEgressOutbounds.iterator();
                while (cleanIterator.hasNext()) {
                    cleanTags.put(((JSONObject) cleanIterator.next()).getString("tag"));
                }
                JSONObject urlTest = buildJsonObject(
                        TuplesKt.to("type", "urltest"),
                        TuplesKt.to("tag", "google-egress-clean"),
                        TuplesKt.to("outbounds", cleanTags),
                        TuplesKt.to("url", egressProbeUrl),
                        TuplesKt.to("interval", interval),
                        TuplesKt.to("tolerance", tolerance),
                        TuplesKt.to("interrupt_exist_connections", egressInterruptExisting));
                if (idleTimeout != null) {
                    urlTest.put("idle_timeout", idleTimeout);
                }
                outbounds.put(urlTest);
                Iterator outboundIterator = cleanEgressOutbounds.iterator();
                while (outboundIterator.hasNext()) {
                    outbounds.put((JSONObject) outboundIterator.next());
                }
            } else {
                outbounds.put(new JSONObject(((JSONObject) cleanEgressOutbounds.get(0)).toString())
                        .put("tag", "google-egress-clean"));
            }
        }

        // "direct" is always present, and several rules above route to it.
        outbounds.put(buildJsonObject(TuplesKt.to("type", "direct"), TuplesKt.to("tag", "direct")));

        // the route's final outbound is "proxy"; make sure such a tag exists
        boolean hasProxyTag = false;
        int outboundCount = outbounds.length();
        for (int idx = 0; idx < outboundCount; idx++) {
            JSONObject outbound = outbounds.optJSONObject(idx);
            if (Intrinsics.areEqual(outbound != null ? outbound.optString("tag", "") : null, "proxy")) {
                hasProxyTag = true;
                break;
            }
        }
        // The fallback is a direct outbound, so in this case traffic reaching the route final
        // leaves unproxied.
        if (!hasProxyTag) {
            outbounds.put(buildJsonObject(TuplesKt.to("type", "direct"), TuplesKt.to("tag", "proxy")));
            try {
                System.out.println("[OutboundEmitGate] Layer B-2 fail-safe fired (no proxy tag emitted; appended direct fallback)");
            } catch (Exception ignored) {
                // logging is best-effort
            }
        }

        // Precedence is dnsFinalOverride, then the ODoH server, then the preset's tag, then
        // "dns_proxy". The preset tag is ignored whenever ODoH is configured.
        String finalDns = modeRules.finalDnsTag;
        if (dnsFinalOverride == null) {
            if (odohServer != null) {
                finalDns = "dns_odoh";
            } else if (finalDns == null) {
                finalDns = "dns_proxy";
            }
        } else {
            finalDns = dnsFinalOverride;
        }

        Boolean enabled = Boolean.TRUE;
        JSONObject dnsObj = buildJsonObject(
                TuplesKt.to("final", finalDns),
                TuplesKt.to("fakeip", null),
                TuplesKt.to("rules", dnsRules.length() > 0 ? dnsRules : null),
                TuplesKt.to("servers", dnsServers));
        JSONObject experimental = buildJsonObject(
                TuplesKt.to("cache_file", buildJsonObject(
                        TuplesKt.to("enabled", enabled),
                        TuplesKt.to("path", "cache.db"),
                        TuplesKt.to("store_rdrc", enabled))));
        JSONObject log = buildJsonObject(
                TuplesKt.to("level", "warning"),
                TuplesKt.to("timestamp", enabled));
        // default_domain_resolver names "dns_proxy", so a server with that tag must exist in
        // dnsServers.
        JSONObject route = buildJsonObject(
                TuplesKt.to("final", "proxy"),
                TuplesKt.to("auto_detect_interface", enabled),
                TuplesKt.to("default_domain_resolver", buildJsonObject(
                        TuplesKt.to("server", "dns_proxy"),
                        TuplesKt.to("rewrite_ttl", 3600))),
                TuplesKt.to("rule_set", ruleSets),
                TuplesKt.to("rules", routeRules));
        return buildJsonObject(
                TuplesKt.to("dns", dnsObj),
                TuplesKt.to("experimental", experimental),
                TuplesKt.to("log", log),
                TuplesKt.to("inbounds", jsonArrayOf(inbound)),
                TuplesKt.to("outbounds", outbounds),
                TuplesKt.to("route", route));
    }
}
