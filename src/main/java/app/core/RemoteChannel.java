package app.core;

/**
 * The bound side channel of a notification listener service.
 */
public interface RemoteChannel {
}
