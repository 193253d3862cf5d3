/*
 * Builds JSON rule fragments that pair the fixed host list either with a local DNS server or with
 * a direct route, and checks a full config for such rules. buildMarkerTag looks up the DNS rule
 * under dns.rules and the route rule under route.rules through findRuleIndex. It reports the host
 * count and both indices in one text line, with -1 for a rule that is absent.
 */
package app.core;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class RuleConfig {
    /**
     * Order matters, because findRuleIndex compares a rule's domains to these hosts position by
     * position.
     */
    public static final List hosts = ArraysKt.toList(new String[]{"endpoint-a.example", "endpoint-b.example"});

    public static final JSONObject createLocalConfig() throws JSONException {
    // Gives the shape that buildMarkerTag searches for in dns.rules: a domain array of the hosts
    // plus server "local".
    return new JSONObject().put("domain", new JSONArray(hosts)).put("server", "local");
}

public static final JSONObject createDirectRouteConfig() throws JSONException {
    // Gives the shape that buildMarkerTag searches for in route.rules: the hosts plus outbound
    // "direct", with action "route" as an extra field that the search ignores.
    return new JSONObject().put("domain", new JSONArray(hosts)).put("action", "route").put("outbound", "direct");
}

public static final String buildMarkerTag(JSONObject config) {
    JSONObject dns = config.optJSONObject("dns");
    // A missing dns object or rules array becomes null, and findRuleIndex then returns -1 rather
    // than throwing.
    int dnsIndex = findRuleIndex(dns != null ? dns.optJSONArray("rules") : null, "server", "local");
    JSONObject route = config.optJSONObject("route");
    int routeIndex = findRuleIndex(route != null ? route.optJSONArray("rules") : null, "outbound", "direct");
    StringBuilder builder = StringTemplates.builder("[FireMarker.native] tag=vpn577-mirror-direct platform=android hosts=", hosts.size(), " dns=", dnsIndex, " route=");
    return StringTemplateEnd.appendAndBuild(builder, routeIndex, " event=fire_marker");
}

// Returns the index of the first rule whose key matches and whose domains equal the hosts in order, or -1.
public static final int findRuleIndex(JSONArray rules, String key, String value) {
    JSONArray domains;
    if (rules == null) {
        return -1;
    }
    int length = rules.length();
    for (int i = 0; i < length; i++) {
        JSONObject rule = rules.optJSONObject(i);
        // A rule qualifies only when it has exactly as many domains as there are hosts. For
        // example, a domain array of ["endpoint-b.example","endpoint-a.example"] has the right
        // length but fails at index 0, and three domains fail the length check.
        if (rule != null && Intrinsics.areEqual(rule.optString(key), value) && (domains = rule.optJSONArray("domain")) != null && domains.length() == hosts.size()) {
            Iterable range = RangesKt.until(0, domains.length());
            // This branch could only be taken with an empty host list, where an empty domain array
            // would match at once.
            if (range instanceof Collection && ((Collection) range).isEmpty()) {
                return i;
            }
            Iterator it = range.iterator();
            boolean allMatch = true;
            while (it.hasNext()) {
                int index = ((IntIterator) it).nextInt();
                if (!Intrinsics.areEqual(domains.optString(index), hosts.get(index))) {
                    allMatch = false;
                    break;
                }
            }
            if (allMatch) {
                return i;
            }
        }
    }
    return -1;
}
}
