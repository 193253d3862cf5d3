// Stand-in for expo-notifications' NotificationsService (npm only): presents a notification as its behaviour asks
// and reports the outcome to a ResultReceiver (0 for success, 1 with the "exception" on failure).
package expo.modules.notifications.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import app.core.ParcelableSecond;

import expo.modules.notifications.notifications.model.NotificationBehaviorRecord;

import java.util.List;

public class NotificationsService {
    public static final int SUCCESS = 0;
    public static final int FAILURE = 1;
    static final String CHANNEL_ID = "expo_notifications_fallback";
    /** The broadcasts after which the service sets its notifications up again. */
    public static final List<String> a = List.of(Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED);

    /** Shows the notification under its identifier unless the behaviour turns the alert off (null shows it). */
    public static void present(Context context, ParcelableSecond notification, NotificationBehaviorRecord behavior,
            ResultReceiver receiver) {
        Bundle result = new Bundle();
        int resultCode = SUCCESS;
        try {
            if (behavior == null || behavior.shouldShowAlert) {
                NotificationManager manager = context.getSystemService(NotificationManager.class);
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
                Notification.Builder builder = new Notification.Builder(context, CHANNEL_ID)
                        .setSmallIcon(android.R.drawable.ic_dialog_info)
                        .setWhen(notification.date);
                if (behavior == null || !behavior.shouldPlaySound) {
                    builder.setSilent(true);
                }
                manager.notify(notification.identifier, 0, builder.build());
            }
        } catch (RuntimeException e) {
            resultCode = FAILURE;
            result.putSerializable("exception", e);
        }
        if (receiver != null) {
            receiver.send(resultCode, result);
        }
    }
}
