/*
 * Robolectric tests for OutboundBuilder, which turns JSON node and envelope descriptions into a
 * tunnel client config with inbounds, outbounds, DNS servers and routing rules. Each test passes a
 * LogSink that appends to log, and logged looks for the tagged diagnostic lines the builder writes
 * as it settles each setting. The buildConfig helper fills most of the builder's many positional
 * parameters with fixed values. Each test then varies only the legs, egress, options, odoh, final
 * DNS, QUIC domains and two flags. Further tests cover host, port, path and URL normalization,
 * outbound ordering, production status and the carrier routing filter.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The string table's stand-in gives empty entries and the host patterns are blanked, so only hosts that the
// loopback rules admit ("localhost") pass the host checks; the envelopes here are built with that in mind.
@RunWith(RobolectricTestRunner.class)
public class OutboundBuilderTest {
    private final List<String> log = new ArrayList<>();
    /**
     * The sink returns Unit.INSTANCE because its interface requires a return value.
     */
    private final LogSink sink = line -> {
        log.add(line);
        return Unit.INSTANCE;
    };

    /**
     * Matches substrings, so checks can ignore values that vary or that come later in a line.
     */
    private boolean logged(String part) {
        for (String line : log) {
            if (line.contains(part)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void buildProfileChecksTheEnvelopeAndLogsItsSettings() throws Exception {
        try {
            // An envelope with workers but no srs is refused with config_path_empty. Nothing is
            // logged before that, which is why log.get(0) below is the settings line from the
            // second call.
            OutboundBuilder.INSTANCE.buildProfile(new JSONObject().put("workers", new JSONArray()).toString(), sink);
            fail("an envelope without a rule set path is refused");
        } catch (ConfigException e) {
            assertEquals("config_path_empty", e.getMessage());
        }
        JSONObject worker = new JSONObject().put("ip", "localhost").put("port", 443)
                .put("vc", new JSONObject().put("uuid", "u-1").put("wsHost", "cdn.example.org"));
        JSONObject envelope = new JSONObject().put("srs", "/data/rules").put("ds", new JSONArray().put("a").put("b"))
                .put("fp", new JSONArray().put("trojan")).put("workers", new JSONArray().put(worker));
        try {
            // The worker on localhost fails the host check, so no profile is built and the call
            // throws. The settings line has already been logged by then.
            OutboundBuilder.INSTANCE.buildProfile(envelope.toString(), sink);
            fail("no worker host passes the (blanked) public host check");
        } catch (IllegalArgumentException e) {
            assertEquals("empty vless worker profile", e.getMessage());
        }
        // The ds and fp arrays are printed comma-joined in brackets. ut is absent from the
        // envelope and prints as null.
        assertEquals("[NativeParity] applied ds=[a,b] fp=[trojan] ut=null platform=android", log.get(0));
    }

    @Test
    public void buildNodeConfigGivesThePassthroughNodeATunnelConfig() throws Exception {
        // lineIP is trimmed before use, and nodeType sk6 gives a single proxy outbound with
        // multiplex padding.
        JSONObject node = new JSONObject().put("lineIP", " localhost ").put("port", 8443).put("nodeType", "sk6")
                .put("srs", "/data/rules").put("dfl", "dns_proxy_alt_cf");
        JSONObject config = OutboundBuilder.INSTANCE.buildNodeConfig(node, sink);

        // The first inbound is the tun interface, and one fixed address is excluded from its
        // routing.
        JSONObject tun = config.getJSONArray("inbounds").getJSONObject(0);
        assertEquals("tun-in", tun.getString("tag"));
        assertEquals("172.19.0.1/30", tun.getJSONArray("address").getString(0));
        assertEquals("[\"223.5.5.5\\/32\"]", tun.getJSONArray("route_exclude_address").toString());
        JSONArray outbounds = config.getJSONArray("outbounds");
        assertEquals("proxy", outbounds.getJSONObject(0).getString("tag"));
        assertEquals("localhost", outbounds.getJSONObject(0).getString("server"));
        assertEquals(8443, outbounds.getJSONObject(0).getInt("server_port"));
        assertTrue(outbounds.getJSONObject(0).getJSONObject("multiplex").getBoolean("padding"));
        assertEquals("direct", outbounds.getJSONObject(1).getString("tag"));
        assertEquals("proxy", config.getJSONObject("route").getString("final"));
        assertEquals("dns_proxy", config.getJSONObject("dns").getString("final"));
        // A dfl value that is in the allowlist is logged as applied. The second call shows that an
        // unknown value is logged as rejected instead of failing the build.
        assertTrue(logged("vpn85-dns-final-leg-override platform=android outcome=applied leg=dns_proxy_alt_cf"));

        OutboundBuilder.INSTANCE.buildNodeConfig(node.put("dfl", "dns_unknown"), sink);
        assertTrue(logged("outcome=rejected reason=not_in_standby_allowlist"));
    }

    @Test
    public void vlessWsOutboundCarriesTlsTransportAndPaddingOptions() throws Exception {
        JSONObject outbound = OutboundBuilder.buildVlessWsOutbound("vless-1", "edge.example", 2053, "id-1",
                "sni.example", "cdn.example", "ws", null, true);
        assertEquals(2053, outbound.getInt("server_port"));
        JSONObject tls = outbound.getJSONObject("tls");
        assertEquals("sni.example", tls.getString("server_name"));
        assertEquals("[\"http\\/1.1\"]", tls.getJSONArray("alpn").toString());
        assertTrue(tls.getBoolean("record_fragment"));
        JSONObject transport = outbound.getJSONObject("transport");
        assertEquals("/ws", transport.getString("path"));
        assertEquals("cdn.example", transport.getJSONObject("headers").getString("Host"));
        assertEquals(2048, transport.getInt("max_early_data"));
        assertFalse(OutboundBuilder.buildVlessWsOutbound("v", "h", 443, "id", "s", "w", null, null, false)
                .getJSONObject("tls").has("record_fragment"));

        LinkedHashMap<String, Object> options = new LinkedHashMap<>();
        // Out-of-range junk settings are adjusted instead of rejected: 300, 3000 and 100 are
        // stored as 256, 2000 and 2000.
        OutboundBuilder.putJunkPackets(options, new JunkSettings(300, 3000, 100));
        assertEquals(Arrays.asList(256, 2000, 2000), new ArrayList<>(options.values()));
        options.clear();
        // A null first junk value, a cover traffic object without enabled, and maybenot settings
        // with a blank spec each add no options.
        OutboundBuilder.putJunkPackets(options, new JunkSettings(null, 20, 30));
        OutboundBuilder.putCoverTraffic(options, new JSONObject().put("coverTraffic", new JSONObject()));
        OutboundBuilder.putMaybenotOptions(options, new MaybenotSettings(true, " ", null, null, null));
        assertTrue(options.isEmpty());
        // Enabled cover traffic adjusts its times: an idle threshold of 1 becomes 50 and a max
        // interval of 9000 becomes 300.
        OutboundBuilder.putCoverTraffic(options, new JSONObject().put("coverTraffic",
                new JSONObject().put("enabled", true).put("idleThresholdMs", 1).put("maxIntervalMs", 9000)));
        assertEquals(50, options.get("cover_traffic_idle_threshold_ms"));
        assertEquals(300, options.get("cover_traffic_max_interval_ms"));
        // With a spec present, maybenot options are written. Max padding 3.0 is capped to 1.0, the
        // blocking fraction comes out as 0.1, and no reply spec key is added.
        OutboundBuilder.putMaybenotOptions(options, new MaybenotSettings(true, "spec", null, 3.0, null));
        assertEquals(1.0, options.get("maybenot_max_padding_frac"));
        assertEquals(0.1, options.get("maybenot_max_blocking_frac"));
        assertFalse(options.containsKey("maybenot_reply_machine_spec"));
    }

    private JSONObject buildConfig(List<JSONObject> proxies, List<JSONObject> egress, JSONObject egressOptions,
            JSONObject odoh, String finalDns, List<String> quicDomains, boolean telegram, boolean dedicated) throws Exception {
        // The inbound is built from two IP addresses and a host name, so the exclude list check
        // can show that the name is dropped.
        JSONObject inbound = OutboundBuilder.buildTunInbound(Arrays.asList("10.0.0.1", "fe80::1", "host.example"));
        return OutboundBuilder.INSTANCE.buildConfig(OutboundBuilder.buildDefaultDns(), proxies.get(0), inbound, proxies,
                null, "https://probe.example/204", odoh, null, "/data/rules", egress, egressOptions, sink, quicDomains,
                false, false, telegram, Collections.emptyList(), dedicated, 2, finalDns, null, Collections.emptyList());
    }

    @Test
    public void buildConfigGroupsLegsRoutesAndResolvesThroughDoh() throws Exception {
        JSONObject legA = new JSONObject().put("tag", "leg-a");
        JSONObject config = buildConfig(Arrays.asList(legA, new JSONObject().put("tag", "leg-b")),
                Arrays.asList(new JSONObject().put("tag", "ge-1"), new JSONObject().put("tag", "ge-2")),
                new JSONObject().put("interval_ms", 30000).put("idle_timeout_s", -5), null, null,
                Collections.singletonList("googlevideo.com"), true, false);

        // The IPv4 address gets /32 and the IPv6 address gets /128, and the host name is left out.
        assertEquals("[\"10.0.0.1\\/32\",\"fe80::1\\/128\"]",
                config.getJSONArray("inbounds").getJSONObject(0).getJSONArray("route_exclude_address").toString());
        JSONArray outbounds = config.getJSONArray("outbounds");
        // With two legs, the proxy outbound is a urltest group over both tags that uses the probe
        // URL. interval_ms 30000 is written as 30s, and the negative idle_timeout_s becomes 0s.
        JSONObject proxy = outbounds.getJSONObject(0);
        assertEquals("urltest", proxy.getString("type"));
        assertEquals("[\"leg-a\",\"leg-b\"]", proxy.getJSONArray("outbounds").toString());
        assertEquals("https://probe.example/204", proxy.getString("url"));
        assertEquals("30s", proxy.getString("interval"));
        assertEquals("0s", proxy.getString("idle_timeout"));
        // The two egress legs form a group at index 3. With no override given, its probe URL is
        // one of three fixed generate_204 URLs.
        JSONObject egress = outbounds.getJSONObject(3);
        assertEquals("google-egress", egress.getString("tag"));
        assertTrue(Arrays.asList("https://www.gstatic.com/generate_204", "https://connectivitycheck.gstatic.com/generate_204",
                "https://www.google.com/generate_204").contains(egress.getString("url")));
        assertEquals("direct", outbounds.getJSONObject(outbounds.length() - 1).getString("tag"));

        // The DNS servers start with dns_proxy, and local comes last.
        JSONArray servers = config.getJSONObject("dns").getJSONArray("servers");
        assertEquals("dns_proxy", servers.getJSONObject(0).getString("tag"));
        assertEquals("dns_google_a1", servers.getJSONObject(1).getString("tag"));
        assertEquals("dns_proxy_alt_cf", servers.getJSONObject(3).getString("tag"));
        assertEquals("local", servers.getJSONObject(servers.length() - 1).getString("tag"));
        String rules = config.getJSONObject("route").getJSONArray("rules").toString();
        // Each QUIC domain gets a rule that rejects UDP port 443 for that suffix. The telegram
        // flag adds a rule that routes a fixed list of suffixes through proxy.
        assertTrue(rules.contains("{\"domain_suffix\":[\"googlevideo.com\"],\"network\":\"udp\",\"port\":443,\"action\":\"reject\""));
        assertTrue(rules.contains("{\"domain_suffix\":[\"telegram.org\",\"\",\"telegra.ph\"],\"action\":\"route\",\"outbound\":\"proxy\"}"));
        assertEquals("geosite-geolocation-!cn", config.getJSONObject("route").getJSONArray("rule_set").getJSONObject(0).getString("tag"));
        // These tagged lines are written while the config is built.
        assertTrue(logged("tag=sprint29-a1-domain-resolver platform=android doh_server=8.8.8.8"));
        assertTrue(logged("tag=sprint30-reject-quic-googlevideo-rule-loaded platform=android domain_suffix_count=1 "));
        assertTrue(logged("tag=sprint-tg-route-audit platform=android tg_canary_on=true"));
        assertTrue(logged("tag=sprint46-whatsapp-doh-rule-loaded"));
    }

    @Test
    public void buildConfigTakesProbeOverrideOdohAndFinalDnsChoices() throws Exception {
        List<JSONObject> single = Collections.singletonList(new JSONObject().put("tag", "leg-a"));
        List<JSONObject> egress = Arrays.asList(new JSONObject().put("tag", "ge-1"), new JSONObject().put("tag", "ge-2"));
        JSONObject odoh = new JSONObject().put("en", true).put("pu", "https://relay.example/q").put("tu", "https://target.example/q");
        JSONObject config = buildConfig(single, egress,
                new JSONObject().put("google_egress_probe_url", " https://probe.test/gen_204 "), odoh, null,
                Collections.emptyList(), false, false);
        // With a single leg, the first outbound is tagged proxy directly, and the egress group at
        // index 1 takes the trimmed probe override.
        assertEquals("proxy", config.getJSONArray("outbounds").getJSONObject(0).getString("tag"));
        assertEquals("https://probe.test/gen_204", config.getJSONArray("outbounds").getJSONObject(1).getString("url"));
        // With en true, odoh puts dns_odoh first among the servers and makes it the final DNS.
        assertEquals("dns_odoh", config.getJSONObject("dns").getJSONArray("servers").getJSONObject(0).getString("tag"));
        assertEquals("dns_odoh", config.getJSONObject("dns").getString("final"));

        // This override is not taken, and the URL falls back to one ending in /generate_204. The
        // explicit final DNS choice wins over odoh.
        config = buildConfig(single, egress, new JSONObject().put("google_egress_probe_url", "https://cp.cloudflare.com/"),
                odoh, "dns_proxy_alt_quad9", Collections.emptyList(), false, false);
        assertTrue(config.getJSONArray("outbounds").getJSONObject(1).getString("url").endsWith("/generate_204"));
        assertEquals("dns_proxy_alt_quad9", config.getJSONObject("dns").getString("final"));

        // Dedicated egress without clean legs sends the video hosts to the egress group that is built.
        config = buildConfig(single, egress, null, null, null, Collections.emptyList(), false, true);
        assertFalse(config.toString().contains("google-egress-clean"));
    }

    @Test
    public void hostsAndPortsAreValidated() throws Exception {
        // Loopback hosts pass only when the third argument allows them, and ports 0 and 65536 are
        // out of range.
        assertTrue(OutboundBuilder.isValidServerAddress("localhost", 443, true));
        assertFalse(OutboundBuilder.isValidServerAddress("localhost", 443, false));
        assertFalse(OutboundBuilder.isValidServerAddress("localhost", 0, true));
        assertFalse(OutboundBuilder.isValidServerAddress("localhost", 65536, true));
        // Host checks trim, ignore case and drop a trailing dot. normalizeHost strips the IPv6
        // brackets, normalizeHttpsUrl returns null for plain http, and normalizePath trims and
        // adds a leading slash.
        assertTrue(OutboundBuilder.isLoopbackHost(" LOCALHOST. "));
        assertEquals("::1", OutboundBuilder.normalizeHost(" [::1] "));
        assertNull(OutboundBuilder.normalizeHttpsUrl("http://localhost/x"));
        assertEquals("/ws", OutboundBuilder.normalizePath(" ws "));
        // Endpoints with an empty host or port 0 are dropped, leaving only the primary endpoint.
        assertEquals(Collections.singletonList(new Endpoint("localhost", 8443)), OutboundBuilder.resolveEndpoints(null,
                "localhost", 8443, Arrays.asList(new Endpoint("", 443), new Endpoint("localhost", 0))));
        try {
            // Port 0 on the primary node makes buildNodeConfig throw invalid primary endpoint.
            OutboundBuilder.INSTANCE.buildNodeConfig(new JSONObject().put("lineIP", "localhost").put("port", 0), sink);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("invalid primary endpoint", e.getMessage());
        }
    }

    @Test
    public void lastResortOutboundsGoLastAndLoseTheirFlag() throws Exception {
        JSONObject rescue = new JSONObject().put("tag", "rescue").put("_lastResort", true);
        ArrayList<JSONObject> outbounds = new ArrayList<>(Arrays.asList(rescue, new JSONObject().put("tag", "first"),
                new JSONObject().put("tag", "second")));
        // The outbound flagged _lastResort moves to the end, the others keep their order, and the
        // flag is removed from the JSON object itself.
        ArrayList ordered = OutboundBuilder.reorderOutbounds(outbounds, OutboundBuilder.DEFAULT_PRIORITY_TAGS);
        assertEquals(Arrays.asList("first", "second", "rescue"), Arrays.asList(((JSONObject) ordered.get(0)).getString("tag"),
                ((JSONObject) ordered.get(1)).getString("tag"), ((JSONObject) ordered.get(2)).getString("tag")));
        assertFalse(rescue.has("_lastResort"));
    }

    @Test
    public void skippedLegsAndCarrierFilterSayWhy() throws Exception {
        JSONObject salamander = new JSONObject().put("type", "salamander").put("password", " pw ");
        // productionVisible must be the boolean true, so the string "true" counts as not visible.
        // A visible leg still needs a salamander obfs before it counts as published.
        assertEquals("not_production_visible", OutboundBuilder.getProductionStatus(new JSONObject().put("productionVisible", "true")));
        assertEquals("missing_salamander_obfs", OutboundBuilder.getProductionStatus(new JSONObject().put("productionVisible", true)));
        assertEquals("published", OutboundBuilder.getProductionStatus(
                new JSONObject().put("productionVisible", true).put("obfs", salamander)));

        assertEquals("no-f1-key", OutboundBuilder.parseCnRouting(new JSONObject()).reason());
        // An absent SIM with country cn turns the filter on as simless-cn. Each listed CIDR is
        // malformed (prefix 33, no address, or no prefix), so none are kept.
        FilterOptions simless = OutboundBuilder.parseCnRouting(new JSONObject().put("f1", new JSONObject()
                .put("simState", "absent").put("countryIso", "cn")
                .put("cidrs", new JSONArray().put("10.0.0.0/33").put("/8").put("no-prefix"))));
        assertTrue(simless.isActive());
        assertEquals("simless-cn", simless.reason());
        assertTrue(simless.cidrs().isEmpty());
        // Country cn without a simState leaves the filter off.
        FilterOptions other = OutboundBuilder.parseCnRouting(new JSONObject().put("f1", new JSONObject().put("countryIso", "cn")));
        assertFalse(other.isActive());
        assertEquals("skipped-non-cn", other.reason());
    }
}
