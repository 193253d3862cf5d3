package app.core;

/** State of the expo-updates state machine; the order of the constants is read by their ordinals. */
public enum ProcedureState {
    Idle,
    Checking,
    Downloading
}
