package app.core;

import org.json.JSONArray;

/** A mode preset: rule sets, DNS rules and servers, route rules and the DNS final tag (null for the default). */
public final class RuleSet {
    public final JSONArray ruleSets;
    public final JSONArray dnsRules;
    public final JSONArray dnsServers;
    public final JSONArray routeRules;
    public final String finalDnsTag;

    public RuleSet(JSONArray ruleSets, JSONArray dnsRules, JSONArray dnsServers, JSONArray routeRules,
            String finalDnsTag) {
        this.ruleSets = ruleSets;
        this.dnsRules = dnsRules;
        this.dnsServers = dnsServers;
        this.routeRules = routeRules;
        this.finalDnsTag = finalDnsTag;
    }
}
