package app.core;

/** Hears the background update status of the updates controller (expo-updates' error recovery). */
public interface BackgroundStatusListener {
    void onStatusChanged(BackgroundStatus status);
}
