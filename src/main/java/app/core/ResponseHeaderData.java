package app.core;

import org.json.JSONObject;

/** The data an update response carries in its headers: the manifest filters (null when it sends none). */
public final class ResponseHeaderData {
    private final JSONObject manifestFilters;

    public ResponseHeaderData(JSONObject manifestFilters) {
        this.manifestFilters = manifestFilters;
    }

    public JSONObject getManifestFilters() {
        return manifestFilters;
    }
}
