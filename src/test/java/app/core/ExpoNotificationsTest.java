/*
 * Checks the notifications modules under Robolectric. Scheduled requests are listed from, and
 * removed from, the SharedPreferences file the store uses. The notification permission status is
 * derived from the POST_NOTIFICATIONS grant or from the notification settings, depending on the
 * target SDK. A response pair round-trips through a Parcel. Invoker and handler calls settle a
 * SettledPromise, and the scheduler test idles the main looper before reading it.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import expo.modules.kotlin.AppContext;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExpoNotificationsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void scheduledNotificationsAreListedAndCancelledFromTheStore() throws Exception {
        SharedPreferences store = app.getSharedPreferences("expo.modules.notifications.SharedPreferencesNotificationsStore", Context.MODE_PRIVATE);
        // commit writes synchronously, so the module sees both entries; only the key with the
        // notification_request- prefix is a request, and the badge entry is expected to survive
        // cancelling.
        store.edit().putString("notification_request-morning", "{\"identifier\":\"morning\"}").putString("badge", "3").commit();
        NotificationSchedulerModule module = new NotificationSchedulerModule(app);

        SettledPromise listed = new SettledPromise();
        new ScheduledNotificationsInvoker(module, 0).invoke(new Object[]{listed});
        // Runs any work queued on the main looper so the promise has settled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the request entry's stored JSON string is listed, not the badge value.
        assertEquals(Collections.singletonList("{\"identifier\":\"morning\"}"), listed.await().resolved);

        SettledPromise cancelled = new SettledPromise();
        // Mode 1 cancels the scheduled requests.
        new ScheduledNotificationsInvoker(module, 1).invoke(new Object[]{cancelled});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled.await().isSettled());
        assertFalse(store.contains("notification_request-morning"));
        // Cancelling removes request entries only and leaves other keys in the store.
        assertEquals("3", store.getString("badge", null));
    }

    @Test
    public void permissionStatusFollowsThePostNotificationsPermission() throws Exception {
        PermissionsModule module = new PermissionsModule(new AppContext(app));
        SettledPromise before = new SettledPromise();
        // Mode 0 reads the status without asking; with the permission not granted it reports
        // denied, with expires set to never.
        new PermissionRequestHandler(module, 0).invoke(new Object[0], before);
        Bundle denied = (Bundle) before.await().resolved;
        assertEquals("denied", denied.getString("status"));
        assertEquals("never", denied.getString("expires"));

        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        SettledPromise asked = new SettledPromise();
        // Mode 1 requests the permission; it is already granted through the shadow, so the status
        // comes back granted.
        new PermissionRequestHandler(module, 1).invoke(new Object[]{new PermissionRequest()}, asked);
        Bundle granted = (Bundle) asked.await().resolved;
        assertEquals("granted", granted.getString("status"));
        assertTrue(granted.getBoolean("granted"));
    }

    @Test
    public void olderTargetsUseTheNotificationSettings() throws Exception {
        // Below the target SDK where POST_NOTIFICATIONS applies, the status follows whether
        // notifications are enabled, so disabling them gives denied with no chance to ask again.
        app.getApplicationInfo().targetSdkVersion = 30;
        shadowOf(app.getSystemService(android.app.NotificationManager.class)).setNotificationsEnabled(false);
        SettledPromise promise = new SettledPromise();
        new PermissionRequestHandler(new PermissionsModule(new AppContext(app)), 1).invoke(new Object[]{new PermissionRequest()}, promise);
        Bundle status = (Bundle) promise.await().resolved;
        assertEquals("denied", status.getString("status"));
        assertFalse(status.getBoolean("canAskAgain"));
    }

    @Test
    public void notificationResponseSurvivesAParcel() {
        PairParcelable response = new PairParcelable(new ParcelableFirst("reply", "Reply"), new ParcelableSecond("morning", 1700000000000L));
        Parcel parcel = Parcel.obtain();
        response.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so it is reset to 0 before reading
        // back.
        parcel.setDataPosition(0);
        PairParcelable read = PairParcelable.CREATOR.createFromParcel(parcel);
        // The parcel is recycled once the copy is read; the fields checked below live on the new
        // object.
        parcel.recycle();
        assertEquals("reply", read.first.identifier);
        assertEquals("Reply", read.first.title);
        assertEquals("morning", read.second.identifier);
        assertEquals(1700000000000L, read.second.date);
    }
}
