package app.core;

/** How a Play services API client sends its calls; DEFAULT uses the main looper (Play services' GoogleApi.Settings). */
public final class ApiSettings {
    public static final ApiSettings DEFAULT = new ApiSettings();

    private ApiSettings() {
    }
}
