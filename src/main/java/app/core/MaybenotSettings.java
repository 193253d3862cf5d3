/*
 * Builds a set of optional DAITA values from a JSON object; each value is null when its key is
 * absent or holds another JSON type.
 */
package app.core;

import org.json.JSONObject;

/** The maybenot (DAITA) settings of a node ("da"); a missing value is null. */
public final class MaybenotSettings {
    public final Boolean enabled;
    public final String machineSpec;
    public final String replyMachineSpec;
    public final Double maxPaddingFrac;
    public final Double maxBlockingFrac;

    public MaybenotSettings(Boolean enabled, String machineSpec, String replyMachineSpec, Double maxPaddingFrac,
            Double maxBlockingFrac) {
        this.enabled = enabled;
        this.machineSpec = machineSpec;
        this.replyMachineSpec = replyMachineSpec;
        this.maxPaddingFrac = maxPaddingFrac;
        this.maxBlockingFrac = maxBlockingFrac;
    }

    /** Reads the keys named like the fields; null without an object. */
    public static MaybenotSettings parse(JSONObject config) {
        if (config == null) {
            return null;
        }
        // opt gives null for a missing key, and neither null nor JSONObject.NULL passes the
        // instanceof tests below, so both become null; so does a string such as "true" or "0.5".
        Object enabled = config.opt("enabled");
        Object padding = config.opt("maxPaddingFrac");
        Object blocking = config.opt("maxBlockingFrac");
        return new MaybenotSettings(enabled instanceof Boolean ? (Boolean) enabled : null,
                OutboundBuilder.optNonBlankString(config, "machineSpec"),
                OutboundBuilder.optNonBlankString(config, "replyMachineSpec"),
                padding instanceof Number ? ((Number) padding).doubleValue() : null,
                blocking instanceof Number ? ((Number) blocking).doubleValue() : null);
    }
}
