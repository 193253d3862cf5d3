package app.core;

/** Why events were dropped (datatransport's LogEventDropped.Reason); the ordinal is the code the store keeps. */
public enum EventDropReason {
    REASON_UNKNOWN, MESSAGE_TOO_OLD, CACHE_FULL, PAYLOAD_TOO_BIG, MAX_RETRIES_REACHED, INVALID_PAYLOD, SERVER_ERROR
}
