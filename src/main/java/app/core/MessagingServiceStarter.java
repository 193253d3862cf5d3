/*
 * A process-wide starter queues each message intent, then builds an intent for the app's own
 * service that handles the messaging action, naming its class when the package manager resolves
 * one. It starts that service, under a wake lock when the app holds that permission, and turns the
 * outcome or exception into a result code. The permission answer is cached on the shared instance.
 */
package app.core;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.ArrayDeque;

/**
 * Starts the app's messaging service for a message intent (Firebase Messaging's ServiceStarter). The intent waits
 * in messagingEvents for the service to take it. The result codes: -1 started, 401 refused by a security check,
 * 402 not allowed to start now (background limits), 404 no such service.
 */
public final class MessagingServiceStarter {
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    /**
     * Created on first use by getInstance, which holds the class lock.
     */
    private static MessagingServiceStarter instance;

    public final ArrayDeque messagingEvents = new ArrayDeque();
    /**
     * Null until first asked; after that it holds the cached answer for the life of the process.
     */
    private Boolean hasWakeLockPermission;

    public static synchronized MessagingServiceStarter getInstance() {
        if (instance == null) {
            instance = new MessagingServiceStarter();
        }
        return instance;
    }

    /** Whether the app holds the WAKE_LOCK permission; asked once. */
    public boolean canHoldWakeLock(Context context) {
        if (hasWakeLockPermission == null) {
            hasWakeLockPermission = context.checkCallingOrSelfPermission(Manifest.permission.WAKE_LOCK) == PackageManager.PERMISSION_GRANTED;
        }
        return hasWakeLockPermission;
    }

    public int startMessagingService(Context context, Intent intent) {
        // ArrayDeque is not thread-safe, so the offer holds the deque's own monitor; whatever
        // takes intents out must lock the same object.
        synchronized (messagingEvents) {
            messagingEvents.offer(intent);
        }
        // Setting the package limits resolution to this app's own services.
        Intent serviceIntent = new Intent(ACTION_MESSAGING_EVENT).setPackage(context.getPackageName());
        ResolveInfo resolved = context.getPackageManager().resolveService(serviceIntent, 0);
        // With a match the intent names the class explicitly. Without one it keeps only the action
        // and package, and startService then returns null, which gives 404.
        if (resolved != null && resolved.serviceInfo != null) {
            serviceIntent.setClassName(context.getPackageName(), resolved.serviceInfo.name);
        }
        try {
            ComponentName service;
            if (canHoldWakeLock(context)) {
                // Holding the shared lock makes set-up, start and acquire one step for other users
                // of that lock.
                synchronized (WakeLockHolder.LOCK) {
                    WakeLockHolder.init(context);
                    serviceIntent.putExtra(WakeLockHolder.WAKEFUL_EXTRA, true);
                    service = context.startService(serviceIntent);
                    // The wake lock is acquired only after a successful start, and with a timeout,
                    // so it does not stay held indefinitely.
                    if (service != null) {
                        WakeLockHolder.wakeLock.acquire(WakeLockHolder.timeout);
                    }
                }
            } else {
                service = context.startService(serviceIntent);
            }
            if (service == null) {
                Log.e("FirebaseMessaging", "Error while delivering the message: ServiceIntent not found.");
                return 404;
            }
            return -1;
        } catch (SecurityException e) {
            Log.e("FirebaseMessaging", "Error while delivering the message to the serviceIntent", e);
            return 401;
        } catch (IllegalStateException e) {
            Log.e("FirebaseMessaging", "Failed to start service while in background: " + e);
            return 402;
        }
    }
}
