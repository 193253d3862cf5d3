/*
 * Builds the high-importance Wi-Fi login notification channel and builders bound to its id, and
 * registers broadcast receivers that only the app's own broadcasts reach.
 */
package app.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/** The captive-portal notification's channel and builder, and the receiver registration of API 33. */
public final class ChannelHelper {
    /**
     * createChannel and createBuilder share this id, so builders made here post to the channel
     * once it is created.
     */
    public static final String CHANNEL_ID = "captive_portal";

    private ChannelHelper() {
    }

    public static NotificationChannel createChannel() {
        return new NotificationChannel(CHANNEL_ID, "Wi-Fi login", NotificationManager.IMPORTANCE_HIGH);
    }

    public static void configureChannel(NotificationChannel channel) {
        channel.setDescription("Wi-Fi networks that need a login before the VPN can connect");
    }

    public static Notification.Builder createBuilder(Context context) {
        return new Notification.Builder(context, CHANNEL_ID);
    }

    /** Registers a receiver for the app's own broadcasts only. */
    public static void registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // The not-exported flag stops other apps' broadcasts from reaching the receiver; this
        // three-argument registerReceiver, like NotificationChannel, exists from API 26.
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
}
