package app.core;

/** Where the background load of a remote update stands. */
public enum BackgroundStatus {
    IDLE,
    NEW_UPDATE_LOADING,
    NEW_UPDATE_LOADED
}
