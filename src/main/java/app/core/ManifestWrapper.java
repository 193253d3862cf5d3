package app.core;

import org.json.JSONObject;

/** A manifest's raw JSON, of kind 1 (with metadata) or 0 (embedded). */
public final class ManifestWrapper {
    public final JSONObject value;
    public final int kind;

    public ManifestWrapper(JSONObject value, int kind) {
        this.value = value;
        this.kind = kind;
    }
}
