package app.core;

/** The options of a telemetry client: the API it reports for, such as "module:cronet_dynamite" (Play services' TelemetryLoggingOptions). */
public final class ModuleTag {
    public final String api;

    public ModuleTag(String api) {
        this.api = api;
    }
}
