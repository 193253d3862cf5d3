package app.core;

import io.nekohasekai.libbox.StatusMessage;

import java.util.ArrayList;

/**
 * Receives what a command-client subscription ({@link CommandSubscription}) delivers from the running core. Each callback
 * does nothing unless overridden, so a handler takes only the subscriptions it cares about.
 */
public interface CommandClientListener {
    default void onConnectionsChanged(ArrayList connections) {
    }

    default void onGroupsChanged(String group, ArrayList outbounds) {
    }

    default void updateClashMode(String mode) {
    }

    default void onLogMessages(ArrayList messages) {
    }

    default void onStatus(StatusMessage message) {
    }
}
