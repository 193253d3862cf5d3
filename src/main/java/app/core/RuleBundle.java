package app.core;

import org.json.JSONArray;

/** Rule sets with their DNS and route rules that a config adds to its own. */
public final class RuleBundle {
    public final JSONArray rules;
    public final JSONArray dnsRules;
    public final JSONArray routeRules;

    public RuleBundle(JSONArray rules, JSONArray dnsRules, JSONArray routeRules) {
        this.rules = rules;
        this.dnsRules = dnsRules;
        this.routeRules = routeRules;
    }
}
