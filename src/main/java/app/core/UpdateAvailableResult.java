package app.core;

import org.json.JSONObject;

/** The check found a new update; value is its manifest. */
public final class UpdateAvailableResult extends CheckResult {
    public final JSONObject value;

    public UpdateAvailableResult(JSONObject value) {
        this.value = value;
    }
}
