package app.core;

import org.json.JSONObject;

/** The check found a new update, with its manifest. */
public final class CheckUpdateEvent extends StateEvent {
    public final JSONObject manifest;

    public CheckUpdateEvent(JSONObject manifest) {
        super(StateEventType.CheckCompleteWithUpdate);
        this.manifest = manifest;
    }
}
