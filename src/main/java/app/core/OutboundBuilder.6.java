package app.core;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;

import kotlin.Pair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OutboundBuilder {
    public static final String TAG_DEFAULT = OutboundBuilder.appStrings[0];
    public static final String TAG_SECONDARY = OutboundBuilder.appStrings[1];
    public static final String TYPE_SECONDARY = OutboundBuilder.appStrings[2];
    public static final String TAG_FALLBACK = OutboundBuilder.appStrings[3];
    public static final String TYPE_TLS_LIKE = OutboundBuilder.appStrings[4];
    public static final String trojanType = OutboundBuilder.appStrings[5];
    public static final String TAG_PREFERRED = OutboundBuilder.appStrings[6];
    public static final String TAG_CLIENT = OutboundBuilder.appStrings[10];
    public static final String TAG_HTTP;
    public static final String TAG_REALITY;
    public static final String TAG_SOCKS;
    public static final String TAG_TUN;
    public static final String TAG_MIXED;
    public static final String TAG_REJECT;
    public static final String TAG_RESERVED;
    public static final List EXTRA_ENTRIES;
    public static final List DEFAULT_PROTOCOLS;
    public static final TlsPolicy fallbackPorts;

    /**
     * Keeps entries from the supported set only, trimmed and in first-seen order, dropping blanks
     * and repeats. A null or empty array, or one with no supported entry, returns the shared
     * DEFAULT_PROTOCOLS instance itself rather than a copy.
     */
    public static List filterSupportedProtocols(JSONArray jSONArray) {
        if (jSONArray != null) {
            if (jSONArray.length() != 0) {
                Set supported = ArrayHelpers.setOf(new String[]{TAG_DEFAULT, TAG_SECONDARY, TYPE_SECONDARY, TYPE_TLS_LIKE, TAG_FALLBACK, trojanType, TAG_REALITY, TAG_PREFERRED});
                Set seen = new LinkedHashSet<>();
                ArrayList arrayList = new ArrayList();
                int length = jSONArray.length();
                for (int i = 0; i < length; i++) {
                    String obj = StringHelpers.trim(jSONArray.optString(i, "")).toString();
                    if (obj.length() != 0) {
                        if (supported.contains(obj)) {
                            if (seen.add(obj)) {
                                arrayList.add(obj);
                            }
                        }
                    }
                }
                if (!arrayList.isEmpty()) {
                    return arrayList;
                }
            }
        }
        return DEFAULT_PROTOCOLS;
    }
/**
 * Returns the trimmed, lowercased option only if it is in the fallbackPorts set. A null object, a
 * blank value or a value outside the set returns fallbackTag unchanged.
 */
public static String optLowercaseOption(JSONObject jSONObject, String str, String fallbackTag) {
        if (jSONObject != null) {
            String obj;
            String optString = jSONObject.optString(str, "");
            if (!StringHelpers.isBlank(optString)) {
                obj = StringHelpers.trim(optString).toString();
            } else {
                obj = null;
            }

            if (obj != null) {
                // Locale.ROOT keeps lowercasing the same on every device locale, so a Turkish
                // locale cannot turn "I" into a dotless i.
                Locale US = Locale.ROOT;
                String lowerCase = obj.toLowerCase(US);
                Set<String> fallbackSet = (Set) fallbackPorts.getValue();
                if (fallbackSet.contains(lowerCase)) {
                    return lowerCase;
                }
            }
        }

        return fallbackTag;
    }
public static JSONObject buildTunInbound(List<String> list) throws JSONException {
        String excluded;
        JSONObject jsonObject = buildJsonObject(new Pair("type", "tun"), new Pair("tag", "tun-in"), new Pair("interface_name", "tun0"), new Pair("mtu", 1400), new Pair("address", jsonArrayOf("172.19.0.1/30")), new Pair("auto_route", Boolean.TRUE), new Pair("stack", "mixed"), new Pair("strict_route", Boolean.TRUE));
        List list1 = new ArrayList();
        for (String str : list) {
            String obj = StringHelpers.trim(str).toString();
            Pattern compile = Pattern.compile("^\\d{1,3}(\\.\\d{1,3}){3}$");
            if (compile.matcher(obj).matches()) {
                excluded = obj.concat("/32");
            } else if (StringHelpers.contains(obj, ":", false)) {
                // Flags 2|64 are CASE_INSENSITIVE and UNICODE_CASE. Only hex digits and colons
                // pass, so "fe80::1" gives "fe80::1/128", while forms with a dot or a zone suffix
                // are dropped. Hostnames are dropped too.
                Pattern compile2 = Pattern.compile("^[0-9a-f:]+$", 2 | 64);
                excluded = compile2.matcher(obj).matches() ? obj.concat("/128") : null;
            } else {
                excluded = null;
            }
            if (excluded != null) {
                list1.add(excluded);
            }
        }
        // Route_exclude_address is added only when at least one entry survives, with no
        // duplicates.
        List distinctList = CollectionHelpers.distinct(list1);
        if (!distinctList.isEmpty()) {
            JSONArray jSONArray = new JSONArray();

            Iterator it = distinctList.iterator();
            while (it.hasNext()) {
                jSONArray.put((String) it.next());
            }

            jsonObject.put("route_exclude_address", jSONArray);
        }
        return jsonObject;
    }
    /**
     * Primary must be non-blank, and then either tertiary or secondary must pass isPublicHost,
     * with tertiary tried first.
     */
    public static boolean hasUsableEndpoint(String primary, String secondary, String tertiary) {
        return !StringHelpers.isBlank(primary) && (isPublicHost(tertiary, false) || isPublicHost(secondary, false));
    }
public static String getProductionStatus(JSONObject jSONObject) {
        Object visible = jSONObject.opt("productionVisible");
        String trimmed = null;
        // Only a real JSON boolean true counts. The string "true", a missing key or false all
        // return not_production_visible.
        if (!Objects.equals(visible instanceof Boolean ? (Boolean) visible : null, Boolean.TRUE)) {
            return "not_production_visible";
        }
        JSONObject jSONObjectOptJSONObject = jSONObject.optJSONObject("obfs");
        if (jSONObjectOptJSONObject != null) {
            Object objOpt = jSONObjectOptJSONObject.opt("type");
            String str = objOpt instanceof String ? (String) objOpt : null;
            Object objOpt2 = jSONObjectOptJSONObject.opt("password");
            String str2;
            if (objOpt2 instanceof String) {
                str2 = (String) objOpt2;
            } else {
                str2 = null;
            }
            if (str2 != null) {
                trimmed = StringHelpers.trim(str2).toString();
            }
            String password = trimmed == null ? "" : trimmed;
            // Published needs type exactly "salamander", case-sensitive, and a password that is
            // non-empty after trimming. Anything else, including a missing obfs object, gives
            // missing_salamander_obfs.
            if (Objects.equals(str, "salamander") && password.length() != 0) {
                return "published";
            }
        }
        return "missing_salamander_obfs";
    }
}
