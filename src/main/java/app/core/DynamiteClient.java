package app.core;

import android.content.Context;

/**
 * A client of the Play services telemetry API, ClientTelemetry.API (Play services' TelemetryLoggingClient): it holds
 * what it is made with; nothing in the app logs through it.
 */
public final class DynamiteClient {
    public static final TaggedPair API = new TaggedPair(new ClientBuilder(), new ClientKey());

    public final Context context;
    public final TaggedPair api;
    public final ModuleTag options;
    public final ApiSettings settings;

    public DynamiteClient(Context context, TaggedPair api, ModuleTag options, ApiSettings settings) {
        this.context = context;
        this.api = api;
        this.options = options;
        this.settings = settings;
    }
}
