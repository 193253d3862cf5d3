package app.core;

import org.json.JSONObject;

/** The junk packet settings of an AnyTLS leg ("at"); a missing value is null. */
public final class JunkSettings {
    public final Integer junkCount;
    public final Integer junkMinSize;
    public final Integer junkMaxSize;

    public JunkSettings(Integer junkCount, Integer junkMinSize, Integer junkMaxSize) {
        this.junkCount = junkCount;
        this.junkMinSize = junkMinSize;
        this.junkMaxSize = junkMaxSize;
    }

    /** Reads the same keys as putJunkPacketsFromJson; null without an object. */
    public static JunkSettings parse(JSONObject config) {
        if (config == null) {
            return null;
        }
        return new JunkSettings(OutboundBuilder.optIntOrNull(config, "junkCount"),
                OutboundBuilder.optIntOrNull(config, "junkMinSize"), OutboundBuilder.optIntOrNull(config, "junkMaxSize"));
    }
}
