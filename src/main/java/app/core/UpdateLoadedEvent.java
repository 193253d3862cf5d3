package app.core;

import org.json.JSONObject;

/** A new update was downloaded, with its manifest. */
public final class UpdateLoadedEvent extends StateEvent {
    public final JSONObject manifest;

    public UpdateLoadedEvent(JSONObject manifest) {
        super(StateEventType.DownloadCompleteWithUpdate);
        this.manifest = manifest;
    }
}
