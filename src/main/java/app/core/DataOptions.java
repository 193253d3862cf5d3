package app.core;

/** Settings read from JSON: each value is null when its key was absent (or an empty string). */
public final class DataOptions {
    public final Boolean enabled;
    public final String ms;
    public final String rms;
    public final Double mpf;
    public final Double mbf;

    public DataOptions(Boolean enabled, String ms, String rms, Double mpf, Double mbf) {
        this.enabled = enabled;
        this.ms = ms;
        this.rms = rms;
        this.mpf = mpf;
        this.mbf = mbf;
    }
}
