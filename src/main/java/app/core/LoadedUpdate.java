package app.core;

import org.json.JSONObject;

/** An update that was loaded, with its manifest. */
public final class LoadedUpdate {
    public final JSONObject manifest;

    public LoadedUpdate(JSONObject manifest) {
        this.manifest = manifest;
    }
}
