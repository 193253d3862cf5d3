package app.core;

import com.pelvalin.kaiLian.X;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import kotlin.Pair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Shared constants and the helpers that check, normalize and read outbound hosts, ports and JSON fields.
public final class OutboundBuilder {
    public static final OutboundBuilder INSTANCE = new OutboundBuilder();
    public static final String[] appStrings = X.INSTANCE.i("");
    public static final String TAG_DEFAULT = OutboundBuilder.appStrings[0];
    public static final String TAG_ALTERNATE = OutboundBuilder.appStrings[1];
    public static final String TYPE_SECONDARY = OutboundBuilder.appStrings[2];
    public static final String TAG_FALLBACK = OutboundBuilder.appStrings[3];
    public static final String TYPE_TLS_LIKE = OutboundBuilder.appStrings[4];
    public static final String trojanType = OutboundBuilder.appStrings[5];
    public static final String TAG_PREFERRED = OutboundBuilder.appStrings[6];
    public static final String vlessType = OutboundBuilder.appStrings[7];
    public static final String PROTOCOL_MULTIPLEX = OutboundBuilder.appStrings[8];
    public static final String ENTRY_9 = OutboundBuilder.appStrings[9];
    public static final String ENTRY_10 = OutboundBuilder.appStrings[10];
    public static final String ENTRY_11 = OutboundBuilder.appStrings[11];
    public static final String ENTRY_12 = OutboundBuilder.appStrings[12];
    public static final String ENTRY_13 = OutboundBuilder.appStrings[13];
    public static final String TAG_BLOCK;
    public static final String ENTRY_16;
    public static final String ENTRY_17;
    public static final String ENTRY_18;
    public static final String TAG_REALITY;
    public static final String ENTRY_20;
    public static final String ENTRY_21;
    public static final String TAG_TUN;
    public static final String ENTRY_23;
    public static final String ENTRY_24;
    public static final String ENTRY_25;
    public static final String ENTRY_26;
    public static final String ENTRY_27;
    public static final String ENTRY_28;
    public static final String ENTRY_29;
    public static final String ENTRY_30;
    public static final String ENTRY_31;
    public static final String DNS_GOOGLE_TAG;
    public static final String DNS_GOOGLE_SERVER;
    public static final String DNS_WHATSAPP_TAG;
    public static final String DNS_WHATSAPP_SERVER;
    public static final List SERVICE_DOMAINS;
    public static final List allowedKinds;
    public static final List CAPTIVE_PORTAL_DOMAINS;
    public static final List VENDOR_DOMAINS;
    public static final List TELEGRAM_DOMAINS;
    public static final List EXTRA_HOSTS;
    public static final LinkedHashMap DNS_PROXY_ALTERNATIVES;
    public static final List DEFAULT_PRIORITY_TAGS;
    public static final String amneziaWgType;
    public static final CachePool fallbackPorts;
    public static final CachePool lazyInstance13;
    public static final CachePool lazyInstance14;
    public static final CachePool lazyInstance15;

    static {
        String entry14 = appStrings[14];
        TAG_BLOCK = appStrings[15];
        ENTRY_16 = appStrings[16];
        ENTRY_17 = appStrings[17];
        ENTRY_18 = appStrings[18];
        TAG_REALITY = appStrings[19];
        ENTRY_20 = appStrings[20];
        ENTRY_21 = appStrings[21];
        TAG_TUN = appStrings[22];
        ENTRY_23 = appStrings[23];
        ENTRY_24 = appStrings[24];
        ENTRY_25 = appStrings[25];
        ENTRY_26 = appStrings[26];
        ENTRY_27 = appStrings[27];
        ENTRY_28 = appStrings[28];
        ENTRY_29 = appStrings[29];
        ENTRY_30 = appStrings[30];
        ENTRY_31 = appStrings[31];
        DNS_GOOGLE_TAG = "dns_google_a1";
        DNS_GOOGLE_SERVER = "8.8.8.8";
        DNS_WHATSAPP_TAG = "dns_whatsapp_a1";
        DNS_WHATSAPP_SERVER = "8.8.8.8";
        SERVICE_DOMAINS = ListFactory.listOf(new String[]{"whatsapp.net", "whatsapp.com", "instagram.com", "cdninstagram.com", "facebook.com",
                "", "messenger.com", "telegram.org", "", "telegra.ph", "signal.org", "twitter.com",
                "", "twimg.com", "", "line.me", "line-apps.com", "line-scdn.net", "reddit.com", "redd.it",
                "redditstatic.com", "redditmedia.com", "discord.com", "discord.gg", "discordapp.com", "discordapp.net",
                "discordcdn.com", "wikipedia.org", "wikimedia.org", "wikimediafoundation.org", "wmfusercontent.org",
                "pinterest.com", "pinimg.com", "pin.it", "medium.com", "twitch.tv", "", "",
                "", "live-video.net", "", "", "vimeo.com", "",
                "dropbox.com", "dropboxapi.com", "dropboxstatic.com", "dropboxusercontent.com", "tumblr.com",
                "", "quora.com", "quoracdn.net", "", "duckduckgo.com"});
        allowedKinds = ListFactory.listOf(new String[]{"connectivitycheck.gstatic.com", "captive.apple.com", "clients3.google.com",
                "msftconnecttest.com", ""});
        CAPTIVE_PORTAL_DOMAINS = ListFactory.listOf(new String[]{"cp.cloudflare.com", "evawifi.com", "inflightpanasonic.aero", "pacwisp.net"});
        VENDOR_DOMAINS = ListFactory.listOf(new String[]{"apple.com", "", "", "", "aaplimg.com",
                "apple-dns.net", "microsoft.com", "microsoft.com.cn", "windowsupdate.com", "office.com", "azure.cn",
                "chinacloudapi.cn", "amazon.cn", "", "amazonaws.com.cn", "amazoncloud.cn"});
        TELEGRAM_DOMAINS = ListFactory.listOf(new String[]{"telegram.org", "", "telegra.ph"});
        EXTRA_HOSTS = ListFactory.listOf(new String[]{"", "", "", ""});
        DNS_PROXY_ALTERNATIVES = MapFactory.linkedMapOf(new Pair<>("dns_proxy_alt_cf", "1.1.1.1"), new Pair<>("dns_proxy_alt_google", "8.8.8.8"),
                new Pair<>("dns_proxy_alt_quad9", "9.9.9.9"), new Pair<>("dns_proxy_alt_nextdns", "dns.nextdns.io"),
                new Pair<>("dns_proxy_alt_adguard", "dns.adguard-dns.com"));
        DEFAULT_PRIORITY_TAGS = ListFactory.listOf(new String[]{TAG_DEFAULT, TAG_ALTERNATE, TAG_REALITY, TYPE_SECONDARY, TAG_FALLBACK});
        amneziaWgType = new String(new char[]{});
        PoolLoader loader12 = new PoolLoader(12);
        fallbackPorts = new CachePool(loader12);
        PoolLoader loader13 = new PoolLoader(13);
        lazyInstance13 = new CachePool(loader13);
        PoolLoader loader14 = new PoolLoader(14);
        lazyInstance14 = new CachePool(loader14);
        PoolLoader loader15 = new PoolLoader(15);
        lazyInstance15 = new CachePool(loader15);
    }

    // Picks the priority bucket of an outbound from its tag and type and returns that bucket's rank;
    // buckets missing from the map sort last.
    public static final int getOutboundPriority(LinkedHashMap map, NodeEntry node) {
        JSONObject outbound = (JSONObject) node.config;
        String tag = outbound.optString("tag");
        String type = outbound.optString("type");
        String priorityTag;
        String tag2 = OutboundBuilder.TAG_BLOCK;
        if (StringMatcher.startsWith(tag, tag2, false)) {
            priorityTag = OutboundBuilder.TAG_PREFERRED;
        } else if (tag.equals(OutboundBuilder.TAG_TUN) || StringUtils.contains(tag, OutboundBuilder.TYPE_SECONDARY, false)) {
            priorityTag = OutboundBuilder.TYPE_SECONDARY;
        } else if (StringUtils.contains(tag, OutboundBuilder.TYPE_TLS_LIKE, false)) {
            priorityTag = OutboundBuilder.TYPE_TLS_LIKE;
        } else if (Objects.equals(type, OutboundBuilder.TAG_FALLBACK)) {
            priorityTag = OutboundBuilder.TAG_FALLBACK;
        } else if (Objects.equals(type, OutboundBuilder.trojanType)) {
            priorityTag = OutboundBuilder.trojanType;
        } else if (OutboundBuilder.hasRealityEnabled(outbound)) {
            priorityTag = OutboundBuilder.TAG_REALITY;
        } else {
            priorityTag = OutboundBuilder.TAG_DEFAULT;
        }
        Integer num = (Integer) map.get(priorityTag);
        return num != null ? num.intValue() : Integer.MAX_VALUE;
    }

    public static final String getFallbackTag() {
        return OutboundBuilder.TAG_FALLBACK;
    }

    public static final String describeProductionProof(JSONObject node) {
        JSONObject prod = node.optJSONObject("productionProof");
        if (prod != null && prod.length() > 0) {
            return "present";
        }
        return "absent";
    }

    public static final boolean isIpv6Literal(String host) {
        if (StringUtils.contains(host, ":", false)) {
            Pattern patternCompile = Pattern.compile("", 2 | 64);
            if (patternCompile.matcher(host).matches()) {
                return true;
            }
        }
        return false;
    }

    public static final boolean isLoopbackHost(String value) {
        String hostname = normalizeHost(value);
        if (hostname != null) {
            Locale locale = Locale.ROOT;
            String host = hostname.toLowerCase(locale);
            if (!StringUtils.stripTrailingDot(host, ".").equals("localhost")) {
                ArrayList ipv4Octets = parseIpv4Octets(hostname);
                if (ipv4Octets != null) {
                    int first = ((Number) CollectionUtils.first((List) ipv4Octets)).intValue();
                    if (first != 127) {
                        return false;
                    }
                } else {
                    if (!isIpv6Literal(hostname)) {
                        return false;
                    }
                    String host2 = hostname.toLowerCase(locale);
                    if (!host2.equals("::1") && !host2.equals("")) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    public static final boolean hasRealityEnabled(JSONObject node) {
        JSONObject tls = node.optJSONObject("tls");
        JSONObject reality;
        if (tls != null && (reality = tls.optJSONObject("reality")) != null && Objects.equals(node.optString("type"), OutboundBuilder.vlessType) && reality.optBoolean("enabled", false)) {
            return true;
        }
        return false;
    }

    public static final boolean isPublicHost(String host, boolean allowLoopback) {
        String hostname = normalizeHost(host);
        if (hostname != null) {
            ArrayList ipv4 = parseIpv4Octets(hostname);
            if (ipv4 != null) {
                int firstOctet = ((Number) ipv4.get(0)).intValue();
                int secondOctet = ((Number) ipv4.get(1)).intValue();
                if (firstOctet == 0 || hostname.equals("") || !allowLoopback && firstOctet == 127 || firstOctet == 10
                        || firstOctet == 172 && 16 <= secondOctet && secondOctet < 32 || firstOctet == 192 && secondOctet == 168
                        || firstOctet == 169 && secondOctet == 254 || firstOctet >= 224) {
                    return false;
                }
            } else if (isIpv6Literal(hostname)) {
                String value = hostname.toLowerCase(Locale.ROOT);
                if (value.equals("::") || !allowLoopback && (value.equals("::1") || value.equals(""))) {
                    return false;
                }
                Pattern patternCompile = Pattern.compile("", 2 | 64);
                if (patternCompile.matcher(value).matches()) {
                    return false;
                }
                Pattern patternCompile2 = Pattern.compile("", 2 | 64);
                if (patternCompile2.matcher(value).matches()) {
                    return false;
                }
                Pattern patternCompile3 = Pattern.compile("", 2 | 64);
                if (patternCompile3.matcher(value).matches()) {
                    return false;
                }
            } else {
                String host2 = hostname.toLowerCase(Locale.ROOT);
                String value2 = StringUtils.stripTrailingDot(host2, ".");
                if (value2.equals("localhost")) {
                    return allowLoopback;
                }
                if (StringMatcher.endsWith(value2, ".local", false) || !StringUtils.containsChar(value2, '.') || StringUtils.contains(value2, "..", false)) {
                    return false;
                }
                Pattern patternCompile4 = Pattern.compile("", 2 | 64);
                if (!patternCompile4.matcher(value2).matches()) {
                    return false;
                }
                List parts = StringUtils.split(value2, new char[]{});
                for (String label : (List<String>) parts) {
                    if (label.length() > 0 && label.length() <= 63 && !StringUtils.startsWithChar(label, '-') && !StringUtils.endsWithChar(label, '-')) {
                        continue;
                    }
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static final boolean isValidOutbound(JSONObject node) {
        String server = normalizeHost(optNonBlankString(node, "domain"));
        String host = normalizeHost(optNonBlankString(node, ""));
        if (host == null) {
            host = server;
        }
        String credential = optNonBlankString(node, "password");
        int port = optIntOrDefault(node, "port", 0);
        return isValidServerAddress(server, port, false) && credential != null && !StringUtils.isBlank(credential) && host != null && !StringUtils.isBlank(host) && isPublicHost(host, false);
    }

    public static final boolean isValidServerAddress(String host, int port, boolean allowLoopback) {
        String hostname = normalizeHost(host);
        return hostname != null && 1 <= port ? port < 65536 && isPublicHost(hostname, allowLoopback) : false;
    }

    public static final boolean isValidOutboundConfig(JSONObject outbound) {
        String type = outbound.optString("type");
        if (Objects.equals(type, OutboundBuilder.amneziaWgType)) {
            JSONArray peers = outbound.optJSONArray("peers");
            JSONArray localAddresses = outbound.optJSONArray("local_addresses");
            String privateKey = optNonBlankString(outbound, "private_key");
            if (peers == null || peers.length() <= 0 || localAddresses == null || localAddresses.length() <= 0 || privateKey == null || StringUtils.isBlank(privateKey)) {
                return false;
            }
        } else {
            String server = optNonBlankString(outbound, "server");
            int port = outbound.optInt("server_port");
            if (!isValidServerAddress(server, port, false)) {
                return false;
            }
            if (Objects.equals(type, OutboundBuilder.trojanType) || Objects.equals(type, OutboundBuilder.TAG_FALLBACK) || Objects.equals(type, OutboundBuilder.TYPE_SECONDARY)) {
                String password = optNonBlankString(outbound, "password");
                if (password != null && !StringUtils.isBlank(password)) {
                    JSONObject tls = outbound.optJSONObject("tls");
                    String serverName = tls != null ? optNonBlankString(tls, "server_name") : null;
                    if (serverName == null || StringUtils.isBlank(serverName)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if (!Objects.equals(type, OutboundBuilder.vlessType)) {
                    return false;
                }
                String uuid = optNonBlankString(outbound, "uuid");
                if (uuid == null || StringUtils.isBlank(uuid)) {
                    return false;
                }
                JSONObject tls2 = outbound.optJSONObject("tls");
                String serverName2 = tls2 != null ? optNonBlankString(tls2, "server_name") : null;
                if (serverName2 == null || StringUtils.isBlank(serverName2)) {
                    return false;
                }
                JSONObject reality;
                JSONObject tls3 = outbound.optJSONObject("tls");
                String publicKey = (tls3 == null || (reality = tls3.optJSONObject("reality")) == null) ? null : optNonBlankString(reality, "public_key");
                if (publicKey == null || StringUtils.isBlank(publicKey)) {
                    return false;
                }
                JSONObject tls4 = outbound.optJSONObject("tls");
                String shortId = (tls4 == null || (reality = tls4.optJSONObject("reality")) == null) ? null : optNonBlankString(reality, "short_id");
                if (shortId == null || StringUtils.isBlank(shortId)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static final JSONObject createDefaultMultiplex() throws JSONException {
        return buildJsonObject(new Pair<>("enabled", Boolean.TRUE), new Pair<>("protocol", OutboundBuilder.PROTOCOL_MULTIPLEX), new Pair<>("max_connections", 2), new Pair<>("min_streams", 1), new Pair<>("max_streams", 4), new Pair<>("padding", Boolean.TRUE));
    }

    public static final String normalizeHost(String str) {
        if (str != null) {
            str = StringUtils.trim(str).toString();
        }
        if (str == null || str.length() == 0) {
            str = null;
        }
        if (str == null) {
            return null;
        }
        // Strips the brackets around an IPv6 literal such as "[::1]".
        if (StringMatcher.startsWith(str, "[", false) && StringMatcher.endsWith(str, "]", false) && StringUtils.contains(str, ":", false)) {
            String strSubstring = str.substring(1, str.length() - 1);
            String strObj = StringUtils.trim(strSubstring).toString();
            str = strObj.length() != 0 ? strObj : null;
        }
        return str;
    }

    public static final String normalizeHttpsUrl(String str) {
        if (str != null) {
            str = StringUtils.trim(str).toString();
        }
        if (str == null || str.length() == 0) {
            str = null;
        }
        if (str == null) {
            return null;
        }
        try {
            URI uri = new URI(str);
            String host = uri.getHost();
            if (!Objects.equals(uri.getScheme(), "https") || host == null || StringUtils.isBlank(host) || uri.getUserInfo() != null) {
                return null;
            }
            String host2 = uri.getHost();
            if (isPublicHost(host2, false)) {
                return uri.toString();
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public static final String normalizePath(String str) {
        if (str != null) {
            str = StringUtils.trim(str).toString();
        }
        if (str == null || str.length() == 0) {
            str = null;
        }
        if (str == null) {
            str = "/";
        }
        if (StringMatcher.startsWith(str, "/", false)) {
            return str;
        }
        return "/" + str;
    }

    // Builds a JSON object from key/value pairs, skipping pairs whose value is null.
    public static final JSONObject buildJsonObject(Pair<String, ? extends Object>... values) throws JSONException {
        JSONObject result = new JSONObject();
        for (Pair<String, ? extends Object> pair : values) {
            String str = pair.getFirst();
            Object value = pair.getSecond();
            if (value != null) {
                result.put(str, value);
            }
        }
        return result;
    }

    public static final int optIntOrDefault(JSONObject jsonObject, String str, int i) {
        if (!jsonObject.has(str) || jsonObject.isNull(str)) {
            return i;
        }
        return jsonObject.optInt(str, i);
    }

    public static final Integer optIntOrNull(JSONObject jsonObject, String str) {
        if (!jsonObject.has(str) || jsonObject.isNull(str)) {
            return null;
        }
        try {
            return Integer.valueOf(jsonObject.getInt(str));
        } catch (JSONException e) {
            return null;
        }
    }

    public static final String optNonBlankString(JSONObject jsonObject, String str) {
        if (!jsonObject.has(str) || jsonObject.isNull(str)) {
            return null;
        }
        String strOptString = jsonObject.optString(str);
        if (StringUtils.isBlank(strOptString)) {
            return null;
        }
        return strOptString;
    }

    // Sorts the outbounds with a comparator built from the index of each priority tag. Entries
    // flagged "_lastResort" are sorted apart, joined with the others and lose the flag.
    public static final ArrayList reorderOutbounds(ArrayList outbounds, List priorityTags) {
        NodeIterable indexedTags = CollectionUtils.asNodeIterable(priorityTags);
        int capacity = MapSizes.mapCapacity(Iterables.sizeOf(indexedTags));
        int initialCapacity = capacity < 16 ? 16 : capacity;
        Map priorityByTag = new LinkedHashMap<>(initialCapacity);
        Iterator it = indexedTags.iterator();
        while (true) {
            NodeIterator tagIterator = (NodeIterator) it;
            if (!tagIterator.delegate.hasNext()) {
                break;
            }
            NodeEntry entry = (NodeEntry) tagIterator.next();
            priorityByTag.put(entry.config, entry.priority);
        }
        ArrayList normal = new ArrayList<>();
        ArrayList lastResort = new ArrayList<>();
        Iterator it2 = CollectionUtils.asNodeIterable(outbounds).iterator();
        while (true) {
            NodeIterator outboundIterator = (NodeIterator) it2;
            if (!outboundIterator.delegate.hasNext()) {
                break;
            }
            NodeEntry entry = (NodeEntry) outboundIterator.next();
            if (((JSONObject) entry.config).optBoolean("_lastResort", false)) {
                lastResort.add(entry);
                continue;
            }
            normal.add(entry);
        }
        OrderKey key = new OrderKey(1, priorityByTag);
        OrderKey comparator = new OrderKey(2, key);
        Iterable sortedNormal = CollectionUtils.sortedBy(normal, comparator);
        ArrayList sorted = new ArrayList<>(Iterables.sizeOf(sortedNormal));
        for (NodeEntry entry : (Iterable<NodeEntry>) sortedNormal) {
            sorted.add((JSONObject) entry.config);
        }
        Iterable sortedLastResort = CollectionUtils.sortedBy(lastResort, comparator);
        ArrayList sortedFallbacks = new ArrayList<>(Iterables.sizeOf(sortedLastResort));
        for (NodeEntry entry : (Iterable<NodeEntry>) sortedLastResort) {
            sortedFallbacks.add((JSONObject) entry.config);
        }
        ArrayList ordered = CollectionUtils.plus(sortedFallbacks, sorted);
        for (JSONObject node : (ArrayList<JSONObject>) ordered) {
            if (node.has("_lastResort")) {
                node.remove("_lastResort");
            }
        }
        return ordered;
    }

    public static final ArrayList parseIpv4Octets(String value) {
        Pattern pattern = Pattern.compile("");
        if (pattern.matcher(value).matches()) {
            Iterable parts = StringUtils.split(value, new char[]{});
            ArrayList octets = new ArrayList<>();
            for (String part : (Iterable<String>) parts) {
                Integer numValueOf = IntParser.parseIntOrNull(part);
                if (numValueOf != null) {
                    octets.add(numValueOf);
                }
            }
            if (octets.size() == 4) {
                for (Number number : (ArrayList<Number>) octets) {
                    int octet = number.intValue();
                    if (octet >= 0 && octet < 256) {
                        continue;
                    }
                    return null;
                }
                return octets;
            }
        }
        return null;
    }

    // Packs a dotted IPv4 address into an unsigned 32-bit value.
    public static final Long parseIpv4ToLong(String value) {
        List list = StringUtils.split(StringUtils.trim(value).toString(), new char[]{});
        if (list.size() == 4) {
            long result = 0L;
            for (String num : (List<String>) list) {
                Integer numValueOf = IntParser.parseIntOrNull(num);
                if (numValueOf != null) {
                    int i = numValueOf;
                    if (i >= 0 && i <= 255) {
                        result = (result << 8) | i;
                        continue;
                    }
                }
                return null;
            }
            return Long.valueOf(result & 4294967295L);
        }
        return null;
    }
}
