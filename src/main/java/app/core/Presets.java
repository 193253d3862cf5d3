package app.core;

import org.json.JSONArray;

/**
 * The mode presets of buildConfig by key ("absent", "unknown_mode", "brand_blocked"). No preset in the
 * tree carries rules of its own, so each adds no rule and keeps the default DNS final.
 */
public final class Presets {
    private Presets() {
    }

    public static RuleSet byKey(String key) {
        return new RuleSet(new JSONArray(), new JSONArray(), new JSONArray(), new JSONArray(), null);
    }
}
