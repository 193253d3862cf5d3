package app.core;

/**
 * The result of a Play services connection attempt.
 */
public final class ConnectionStatus {
}
