package app.core;

import java.util.Date;

import org.json.JSONObject;

/** An update as stored: its manifest and its commit time, which tells the newer of two updates. */
public final class UpdateId {
    public final JSONObject manifest;
    public final Date commitTime;

    public UpdateId(JSONObject manifest, Date commitTime) {
        this.manifest = manifest;
        this.commitTime = commitTime;
    }
}
