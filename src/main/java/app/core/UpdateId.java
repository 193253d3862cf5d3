package app.core;

import org.json.JSONObject;

/** An update as stored: its manifest. */
public final class UpdateId {
    public final JSONObject manifest;

    public UpdateId(JSONObject manifest) {
        this.manifest = manifest;
    }
}
