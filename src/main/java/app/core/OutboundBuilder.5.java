package app.core;

import android.util.Log;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pelvalin.kaiLian.NativeIntegrityGuard;

import app.core.GM;
import app.core.kp0;
import app.core.sp0;
import app.core.uq0;

// Builds outbound JSON objects from the server entries of a config.
public final class OutboundBuilder {
    /**
     * Loaded once when the class initialises. Every constant below reads a fixed index, so the
     * table's order must not change.
     */
    public static final String[] stringTable = NativeIntegrityGuard.INSTANCE.loadStrings("com.pelvalin.kshield");
    public static final String TYPE_SECONDARY = OutboundBuilder.stringTable[2];
    public static final String TAG_FALLBACK = OutboundBuilder.stringTable[3];
    public static final String tableEntry4 = OutboundBuilder.stringTable[4];
    public static final String trojanType = OutboundBuilder.stringTable[5];
    public static final String tableEntry6 = OutboundBuilder.stringTable[6];
    public static final String vlessType = OutboundBuilder.stringTable[7];
    public static final String tableEntry8 = OutboundBuilder.stringTable[8];
    public static final String defaultFingerprint = OutboundBuilder.stringTable[9];
    public static final String tableEntry10 = OutboundBuilder.stringTable[10];
    public static final String tableEntry11 = OutboundBuilder.stringTable[11];
    public static final String sharedText1;
    public static final String TAG_REALITY;
    public static final String sharedText2;
    public static final String sharedText3;
    public static final String sharedText4;
    public static final String sharedText5;
    public static final String sharedText6;
    public static final String sharedText7;
    public static final List sharedList1;
    public static final List sharedList2;
    public static final List sharedList3;
    public static final String amneziaWgType;
    public static final uq0 sharedInstance;

    /**
     * Returns one outbound object per usable entry of serverList, in array order. Entries that are
     * not JSON objects, have an unknown type or fail a check are left out, so the result can be
     * shorter than the input and can be empty.
     */
    public static ArrayList<Object> buildOutbounds(JSONArray serverList, String fallbackHost,
                                                    JSONObject appSettings, boolean isTls) throws JSONException {
        ArrayList<Object> outbounds = new ArrayList<>();

        // Entries with this priority are marked as last-resort outbounds.
        String lastResortPriority = new String(new char[]{'l', 'a', 's', 't', '-', 'r', 'e', 's', 'o', 'r', 't'});
        int length = serverList.length();
        for (int i = 0; i < length; i++) {
            JSONObject entry = serverList.optJSONObject(i);
            if (entry != null) {
        // The suffix is the entry's 1-based position, so tags stay distinct even when entries
        // share a tag. For example, tag "edge" at index 2 gives "edge-3", and a missing tag gives
        // "-3". Skipped non-object entries still use up their position.
        String tagOut = entry.optString("tag") + "-" + (i + 1);
        // The host is taken from "server", then "domain", then "host", then the caller's
        // fallbackHost. Blank values count as missing.
        String currentServer = optNonBlankString(entry, "server");
        if (currentServer == null) {
            currentServer = optNonBlankString(entry, "domain");
            if (currentServer == null) {
                currentServer = optNonBlankString(entry, "host");
                if (currentServer == null) {
                    currentServer = fallbackHost;
                }
            }
        }
        String priority = entry.optString("priority", "");
        // The last-resort check only decides whether "_lastResort" is added. It never removes an
        // entry.
        boolean isLastResort = GM.g(kp0.cn(priority).toString(), lastResortPriority);

        String type = entry.optString("type");
        if (GM.g(type, TYPE_SECONDARY)) {
            JSONObject hyObj = buildJsonObject(
                    new Pair("tag", tagOut),
                    new Pair("type", TYPE_SECONDARY),
                    new Pair("server", currentServer),
                    new Pair("server_port", Integer.valueOf(entry.optInt("port"))),
                    new Pair("password", entry.optString("password")),
                    new Pair("idle_session_check_interval", "30s"),
                    new Pair("idle_session_timeout", "30m"),
                    new Pair("min_idle_session", Integer.valueOf(0)),
                    new Pair("tls", buildJsonObject(new Pair[]{
                            new Pair("enabled", true),
                            new Pair("server_name", entry.optString("sni")),
                            new Pair("utls", buildJsonObject(new Pair[]{
                                    new Pair("enabled", true),
                                    new Pair("fingerprint", optLowercaseOption(appSettings, TYPE_SECONDARY, defaultFingerprint))
                            }))
                    })),
                    new Pair("connect_timeout", "15s")
            );
            // "_lastResort" is set only after the object passes validation, so a rejected entry is
            // never marked.
            if (isValidOutboundConfig(hyObj)) {
                if (isLastResort) {
                    hyObj.put("_lastResort", true);
                }
                outbounds.add(hyObj);
            }
        } else if (GM.g(type, trojanType)) {
            JSONObject tlsObj = buildJsonObject(
                    new Pair("enabled", true),
                    new Pair("server_name", entry.optString("sni")),
                    new Pair("utls", buildJsonObject(new Pair[]{
                            new Pair("enabled", true),
                            new Pair("fingerprint", optLowercaseOption(appSettings, trojanType, defaultFingerprint))
                    }))
            );

                    // Record fragmenting is added only on this branch, and only when the caller
                    // asks for TLS.
                    if (isTls) {
                        tlsObj.put("record_fragment", true);
                    }
            JSONArray alpnArr = parseAlpn(entry);
            if (alpnArr != null) {
                tlsObj.put("alpn", alpnArr);
            }

            JSONObject trojanObj = buildJsonObject(
                    new Pair("tag", tagOut),
                    new Pair("type", trojanType),
                    new Pair("server", currentServer),
                    new Pair("server_port", Integer.valueOf(entry.optInt("port"))),
                    new Pair("password", entry.optString("password")),
                    new Pair("tls", tlsObj),
                    new Pair("tcp_fast_open", true),
                    new Pair("connect_timeout", "15s")
            );
            if (isValidOutboundConfig(trojanObj)) {
                if (isLastResort) {
                    trojanObj.put("_lastResort", true);
                }
                outbounds.add(trojanObj);
            }
        } else if (GM.g(type, TAG_FALLBACK)) {
            // Entries of this type are emitted only when their status is exactly "published". Any
            // other status drops them without a log line.
            String publisherStatus = getProductionStatus(entry);
            if (publisherStatus.equals("published")) {
                JSONObject tlsObjHy = buildJsonObject(
                        new Pair("enabled", true),
                        new Pair("server_name", entry.optString("sni"))
                );
                JSONArray alpnArrHy = parseAlpn(entry);
                if (alpnArrHy != null) {
                    tlsObjHy.put("alpn", alpnArrHy);
                }

                JSONObject hyObj = buildJsonObject(
                        new Pair("tag", tagOut),
                        new Pair("type", TAG_FALLBACK),
                        new Pair("server", currentServer),
                        new Pair("server_port", Integer.valueOf(entry.optInt("port"))),
                        new Pair("password", entry.optString("password")),
                        new Pair("tls", tlsObjHy),
                        new Pair("connect_timeout", "15s")
                );

                JSONObject obfsObj = entry.optJSONObject("obfs");
                if (obfsObj != null) {
                    hyObj.put("obfs", obfsObj);
                }
                // Optional keys are copied only when present and non-null, so a JSON null never
                // reaches the output.
                if (entry.has("server_ports") && !entry.isNull("server_ports")) {
                    hyObj.put("server_ports", entry.get("server_ports"));
                }
                String hopInt = optNonBlankString(entry, "hop_interval");
                if (hopInt != null) {
                    hyObj.put("hop_interval", hopInt);
                }
                if (entry.has("up_mbps") && !entry.isNull("up_mbps")) {
                    hyObj.put("up_mbps", entry.get("up_mbps"));
                }
                if (entry.has("down_mbps") && !entry.isNull("down_mbps")) {
                    hyObj.put("down_mbps", entry.get("down_mbps"));
                }
                if (isValidOutboundConfig(hyObj)) {
                    if (isLastResort) {
                        hyObj.put("_lastResort", true);
                    }
                    outbounds.add(hyObj);
                }
            }
        } else if (GM.g(type, TAG_REALITY)) {
            JSONObject tlsObj = buildJsonObject(
                    new Pair("enabled", true),
                    new Pair("server_name", entry.optString("sni")),
                    new Pair("insecure", false),
                    new Pair("utls", buildJsonObject(new Pair[]{
                            new Pair("enabled", true),
                            new Pair("fingerprint", optLowercaseOption(appSettings, TAG_REALITY, defaultFingerprint))
                    })),
                    new Pair("reality", buildJsonObject(new Pair[]{
                            new Pair("enabled", true),
                            new Pair("public_key", entry.optString("public_key")),
                            new Pair("short_id", entry.optString("short_id"))
                    }))
            );
            // Pins are read from the nested "dest" object. Without it no pin list is set.
            JSONArray pins = null;
            JSONObject dest = entry.optJSONObject("dest");
            if (dest != null) {
                pins = dest.optJSONArray("expected_cert_pins");
            }
            if (pins != null && pins.length() > 0) {
                JSONArray cleanPins = new JSONArray();
                int pinCount = pins.length();
                for (int pinIdx = 0; pinIdx < pinCount; pinIdx++) {
                    String pin = pins.optString(pinIdx, "");
                    if (!kp0.bt(pin)) {
                        // substring(7) removes exactly the seven characters of "sha256/". Only the
                        // hash part goes into the pin list.
                        if (sp0.bd(pin, "sha256/", false)) {
                            pin = pin.substring(7);
                        }
                        // The check is repeated because a pin that was only the prefix becomes
                        // empty after cutting.
                        if (!kp0.bt(pin)) {
                            cleanPins.put(pin);
                        }
                    }
                }
                // An empty list is never written, so the key exists only when at least one pin
                // survived.
                if (cleanPins.length() > 0) {
                    tlsObj.put("certificate_public_key_sha256", cleanPins);
                }
            }

            // The fragment block is built only when all four numbers are present and consistent.
            // Any missing or inconsistent value drops the whole block without an error.
            JSONObject frag = entry.optJSONObject("dialerFragment");
            JSONObject df = null;
            if (frag != null) {
                Integer sleepMin = optIntOrNull(frag, "sleepMin");
                if (sleepMin != null) {
                    int sleepMinVal = sleepMin.intValue();
                    Integer sleepMax = optIntOrNull(frag, "sleepMax");
                    if (sleepMax != null) {
                        int sleepMaxVal = sleepMax.intValue();
                        Integer packetMin = optIntOrNull(frag, "packetMin");
                        if (packetMin != null) {
                            int packetMinVal = packetMin.intValue();
                            Integer packetMax = optIntOrNull(frag, "packetMax");
                            if (packetMax != null) {
                                int packetMaxVal = packetMax.intValue();
                                // All four values must be non-negative, each min must not exceed
                                // its max, and packetMin must not be zero. For example, sleep
                                // 5..20 and packet 10..100 give size 10..100 and sleep
                                // "5ms".."20ms".
                                if (sleepMinVal >= 0 && sleepMaxVal >= 0 && packetMinVal >= 0 && packetMaxVal >= 0 && sleepMinVal <= sleepMaxVal && packetMinVal != 0 && packetMinVal <= packetMaxVal) {
                                    df = buildJsonObject(
                                            new Pair("size_min", packetMin),
                                            new Pair("size_max", packetMax),
                                            new Pair("sleep_min", sleepMinVal + "ms"),
                                            new Pair("sleep_max", sleepMaxVal + "ms")
                                    );
                                }
                            }
                        }
                    }
                }
            }

            // The fragment is attached inside the "reality" object that tlsObj already holds, not
            // at the top level.
            JSONObject realityObj = tlsObj.optJSONObject("reality");
            if (df != null && realityObj != null) {
                realityObj.put("dialer_fragment", df);
                Log.i("Np", "[FireMarker] tag=reality-dialer-fragment-emitted realityTag=" + tagOut + " platform=" + "android");
            }

            // Although the branch is selected by TAG_REALITY, the outbound itself is typed as
            // vlessType.
            JSONObject vlessObj = buildJsonObject(
                    new Pair("tag", tagOut),
                    new Pair("type", vlessType),
                    new Pair("server", currentServer),
                    new Pair("server_port", Integer.valueOf(entry.optInt("port"))),
                    new Pair("uuid", entry.optString("uuid")),
                    new Pair("flow", optNonBlankString(entry, "flow")),
                    new Pair("tls", tlsObj),
                    new Pair("connect_timeout", "15s")
            );
            if (isValidOutboundConfig(vlessObj)) {
                if (isLastResort) {
                    vlessObj.put("_lastResort", true);
                }
                outbounds.add(vlessObj);
            }
        } else if (GM.g(type, amneziaWgType)) {
            JSONObject awgBuilt;

                    String awgTag = tagOut;
                    String awgTypeMarker = amneziaWgType;
                    String awgServerFb = currentServer;
                    String privateKey = kp0.cn(entry.optString("privateKey")).toString();
                    // Any missing field or invalid peer drops the whole outbound.
                    awgBlock:
                    {
                        if (privateKey.length() == 0) { awgBuilt = null; break awgBlock; }
                        List<String> localAddresses = ConfigParser.stringList(entry.optJSONArray("localAddresses"));
                        if (localAddresses.isEmpty()) { awgBuilt = null; break awgBlock; }
                        JSONArray rawPeers = entry.optJSONArray("peers");
                        if (rawPeers == null || rawPeers.length() == 0) { awgBuilt = null; break awgBlock; }
                        // -1 means no port on the entry. It can only pass the range check if a
                        // peer supplies its own port.
                        int linkPort = entry.optInt("port", -1);
                        JSONArray peers = new JSONArray();
                        for (int peerIdx = 0; peerIdx < rawPeers.length(); peerIdx++) {
                            JSONObject rawPeer = rawPeers.optJSONObject(peerIdx);
                            if (rawPeer == null) { awgBuilt = null; break awgBlock; }
                            String publicKey = kp0.cn(rawPeer.optString("publicKey")).toString();
                            if (publicKey.length() == 0) { awgBuilt = null; break awgBlock; }
                            List<String> allowedIPs = ConfigParser.stringList(rawPeer.optJSONArray("allowedIPs"));
                            if (allowedIPs.isEmpty()) { awgBuilt = null; break awgBlock; }
                            // A peer's own non-null serverPort overrides the entry port.
                            int peerPort = rawPeer.has("serverPort") && !rawPeer.isNull("serverPort") ? rawPeer.optInt("serverPort", -1) : linkPort;
                            // Valid ports are 1 to 65535. Zero, negative or too-large values, and
                            // a port missing from both peer and entry, reject the outbound.
                            if (!(1 <= peerPort && peerPort < 65536)) { awgBuilt = null; break awgBlock; }
                            JSONObject peerJson = new JSONObject();
                            peerJson.put("public_key", publicKey);
                            peerJson.put("allowed_ips", new JSONArray(allowedIPs));
                            // The peer endpoint falls back to the resolved server host. If both
                            // are empty, "server_endpoint" is left out instead of being written as
                            // an empty string.
                            String serverEndpoint = kp0.cn(rawPeer.optString("serverEndpoint")).toString();
                            if (serverEndpoint.length() == 0) {
                                serverEndpoint = kp0.cn(awgServerFb).toString();
                            }
                            if (serverEndpoint.length() > 0) {
                                peerJson.put("server_endpoint", serverEndpoint);
                            }
                            peerJson.put("server_port", peerPort);
                            String presharedKey = kp0.cn(rawPeer.optString("presharedKey")).toString();
                            if (presharedKey.length() > 0) {
                                peerJson.put("preshared_key", presharedKey);
                            }
                            // An out-of-range keepalive is dropped for this peer only, unlike a
                            // bad port, which rejects the outbound. Valid values are 0 to 65535.
                            if (rawPeer.has("persistentKeepaliveInterval") && !rawPeer.isNull("persistentKeepaliveInterval")) {
                                int ka = rawPeer.optInt("persistentKeepaliveInterval", -1);
                                if (ka >= 0 && ka < 65536) {
                                    peerJson.put("persistent_keepalive_interval", ka);
                                }
                            }
                            peers.put(peerJson);
                        }

                        JSONObject built = new JSONObject();
                        built.put("tag", awgTag);
                        built.put("type", awgTypeMarker);
                        built.put("private_key", privateKey);
                        built.put("local_addresses", new JSONArray(localAddresses));
                        built.put("peers", peers);
                        // Each tuning value is written only when ConfigParser returns it within
                        // the stated bounds. Otherwise the key is left out and the peer list is
                        // kept.
                        Number mtu = ConfigParser.optNumberInRange(entry, "mtu", 1280, 1500);
                        if (mtu != null) built.put("mtu", mtu.intValue());
                        Number jc = ConfigParser.optNumberInRange(entry, "junkCount", 0, 256);
                        if (jc != null) built.put("junk_packet_count", jc.intValue());
                        Number jmin = ConfigParser.optNumberInRange(entry, "junkMinSize", 16, 2000);
                        if (jmin != null) built.put("junk_packet_min_size", jmin.intValue());
                        Number jmax = ConfigParser.optNumberInRange(entry, "junkMaxSize", 16, 2000);
                        if (jmax != null) built.put("junk_packet_max_size", jmax.intValue());
                        // The two junk sizes are read from hex-string keys but written as plain
                        // integers.
                        Number s1 = ConfigParser.optHexNumber(entry, "s1Hex");
                        if (s1 != null) built.put("init_packet_junk_size", s1.intValue());
                        Number s2 = ConfigParser.optHexNumber(entry, "s2Hex");
                        if (s2 != null) built.put("response_packet_junk_size", s2.intValue());
                        // The h1 to h4 values are kept as long, so values above the int range are
                        // not truncated.
                        Number h1 = ConfigParser.optLongNumber(entry, "h1");
                        if (h1 != null) built.put("h1", h1.longValue());
                        Number h2 = ConfigParser.optLongNumber(entry, "h2");
                        if (h2 != null) built.put("h2", h2.longValue());
                        Number h3 = ConfigParser.optLongNumber(entry, "h3");
                        if (h3 != null) built.put("h3", h3.longValue());
                        Number h4 = ConfigParser.optLongNumber(entry, "h4");
                        if (h4 != null) built.put("h4", h4.longValue());
                        awgBuilt = built;
                    }
                    // Each amnezia entry logs once, either as emitted with its peer count or as
                    // skipped.
                    if (awgBuilt != null) {
                        if (isLastResort) {
                            awgBuilt.put("_lastResort", true);
                        }
                        outbounds.add(awgBuilt);
                        JSONArray emittedPeers = awgBuilt.optJSONArray("peers");
                        Log.i("Np", "[NativeParity] android-amneziawg-outbound-emitted tag=" + awgTag + " peers=" + (emittedPeers != null ? emittedPeers.length() : 0));
                    } else {
                        Log.w("Np", "[NativeParity] android-amneziawg-outbound-skipped tag=" + awgTag + " reason=invalid-envelope");
                    }
        }
            }
        }
        // The result is a new list on every call.
        return outbounds;
    }
}
