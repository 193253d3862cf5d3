package app.core;

/** Why a check found no update. */
public enum NoUpdateReason {
    NO_UPDATE_AVAILABLE_ON_SERVER
}
