package app.core;

import org.json.JSONObject;

/** Holds debugDump, the marker with the whole profile that test builds (package ending in ".uat") log. */
public final class LazyFactory {
    private LazyFactory() {
    }

    public static String debugDump(JSONObject config) {
        return "[FireMarker.native] tag=profile-debug-dump platform=android config=" + config;
    }
}
