package app.core;

import android.net.Uri;

/** An image request (Fresco's ImageRequest): the URI its image comes from. */
public class ScriptSource {
    private final Uri sourceUri;

    public ScriptSource(Uri sourceUri) {
        this.sourceUri = sourceUri;
    }

    public Uri getSourceUri() {
        return sourceUri;
    }
}
