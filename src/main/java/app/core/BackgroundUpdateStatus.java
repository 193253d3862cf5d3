package app.core;

/** How a background update check ended; the order of the constants is read by their ordinals. */
public enum BackgroundUpdateStatus {
    ERROR,
    NO_UPDATE_AVAILABLE,
    UPDATE_AVAILABLE
}
