package app.core;

/** The coordinator's states, in the order their ordinals are compared. */
public enum CaptivePortalState {
    IDLE,
    CANDIDATE,
    CONFIRMED_PORTAL,
    WAITING_APP_PAUSE,
    PAUSED_FOR_LOGIN,
    RESUME_PENDING
}
