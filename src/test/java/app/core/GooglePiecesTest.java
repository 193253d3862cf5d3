/*
 * Exercises several small pieces, starting with value classes whose equality, hash and text come
 * from their fields. It parses gcm.n.* notification keys into RemoteMessageData, including the
 * fallbacks and the dropping of malformed values. It connects the install referrer client to a
 * local binder, a remote binder and a Messenger. It also indexes migrations by version pair and
 * builds WorkInitializer from providers. Robolectric supplies the application, Bundle, Parcel and
 * a main Looper that the Messenger test idles by hand.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.Executor;

import javax.inject.Provider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import expo.modules.kotlin.Promise;

@RunWith(RobolectricTestRunner.class)
public class GooglePiecesTest {

    @Test
    public void valueClassesCompareByTheirFields() {
        ArrayList requests = new ArrayList(Arrays.asList("a"));
        BatchedLogRequest batch = new BatchedLogRequest(requests);
        assertEquals(batch, new BatchedLogRequest(new ArrayList(requests)));
        // With one field, the hash is 1000003 xor the list's hash.
        assertEquals(requests.hashCode() ^ 1000003, batch.hashCode());
        assertEquals("BatchedLogRequest{logRequests=[a]}", batch.toString());

        InstallationTokenResult token = new InstallationTokenResult("t", 20L, 10L);
        assertEquals(token, new InstallationTokenResult("t", 20L, 10L));
        assertEquals(token.hashCode(), new InstallationTokenResult("t", 20L, 10L).hashCode());
        // Swapping the two timestamps breaks equality, so both are compared in their own slots.
        assertNotEquals(token, new InstallationTokenResult("t", 10L, 20L));
        assertEquals("InstallationTokenResult{token=t, tokenExpirationTimestamp=20, tokenCreationTimestamp=10}", token.toString());

        // A null name equals EMPTY, in both equality and hash.
        assertEquals(NamedValue.EMPTY, new NamedValue(null));
        assertEquals(NamedValue.EMPTY.hashCode(), new NamedValue(null).hashCode());
        assertEquals(new NamedValue("api"), new NamedValue("api"));
        assertNotEquals(NamedValue.EMPTY, new NamedValue("api"));
        // A NamedValue is never equal to a bare string with the same text.
        assertNotEquals(new NamedValue("api"), "api");
    }

    @Test
    public void remoteMessageReadsNotificationFields() {
        Bundle data = new Bundle();
        data.putString("gcm.n.title", "Hi");
        data.putString("gcm.n.title_loc_key", "title_key");
        data.putString("gcm.n.title_loc_args", "[\"a\", 2]");
        // An empty sound2 falls back to sound. In the next test a non-empty sound2 wins over
        // sound.
        data.putString("gcm.n.sound2", "");
        data.putString("gcm.n.sound", "default");
        // link_android is preferred over link.
        data.putString("gcm.n.link_android", "https://example.com/a");
        data.putString("gcm.n.link", "https://example.com/b");
        data.putString("gcm.n.notification_count", "3");
        data.putString("gcm.n.local_only", "1");
        // local_only "1" and sticky "TRUE" both read as true, so the boolean parse accepts digits
        // and ignores case.
        data.putString("gcm.n.sticky", "TRUE");
        data.putString("gcm.n.event_time", "1700");
        data.putString("gcm.n.vibrate_timings", "[100, 200]");
        // The color text becomes ARGB 0xFFFF0000, followed by the two numbers.
        data.putString("gcm.n.light_settings", "[\"#FF0000\", 100, 200]");
        RemoteMessageData message = new RemoteMessageData(new NotificationParams(data));

        assertEquals("Hi", message.title);
        assertEquals("title_key", message.titleLocKey);
        // Array elements are turned into strings, so 2 becomes "2".
        assertArrayEquals(new String[]{"a", "2"}, message.titleLocArgs);
        assertNull(message.body);
        assertNull(message.bodyLocArgs);
        assertEquals("default", message.sound);
        assertEquals(Uri.parse("https://example.com/a"), message.link);
        assertEquals(Integer.valueOf(3), message.notificationCount);
        assertNull(message.priority);
        assertTrue(message.localOnly);
        assertTrue(message.sticky);
        // defaultSound stays false even though sound is "default".
        assertFalse(message.defaultSound);
        assertEquals(Long.valueOf(1700), message.eventTime);
        assertArrayEquals(new long[]{100, 200}, message.vibratePattern);
        // vibrateTimings holds the parsed light settings: color first, then the two numbers.
        assertArrayEquals(new int[]{0xFFFF0000, 100, 200}, message.vibrateTimings);
    }

    @Test
    public void invalidNotificationFieldsAreDropped() {
        Bundle data = new Bundle();
        data.putString("gcm.n.sound2", "chime");
        data.putString("gcm.n.sound", "default");
        // An empty link gives null instead of an empty Uri.
        data.putString("gcm.n.link", "");
        // Each malformed value below becomes null instead of failing the whole message: broken
        // JSON, non-numeric visibility or time, a one-element timing list, and an unparseable
        // color.
        data.putString("gcm.n.body_loc_args", "[broken");
        data.putString("gcm.n.visibility", "public");
        data.putString("gcm.n.event_time", "soon");
        data.putString("gcm.n.vibrate_timings", "[100]");
        data.putString("gcm.n.light_settings", "[\"red-ish\", 1, 2]");
        RemoteMessageData message = new RemoteMessageData(new NotificationParams(data));

        assertEquals("chime", message.sound);
        assertNull(message.link);
        assertNull(message.bodyLocArgs);
        assertNull(message.visibility);
        assertNull(message.eventTime);
        assertNull(message.vibratePattern);
        assertNull(message.vibrateTimings);
    }

    /**
     * Keeps only the resolved value and the rejection code, which are all the assertions read.
     */
    static final class RecordingPromise implements Promise {
        Object resolved;
        String rejectedCode;

        @Override
        public void resolve(Object value) {
            resolved = value;
        }

        @Override
        public void reject(String code, String message, Throwable cause) {
            rejectedCode = code;
        }
    }

    /** Answers an install referrer request the way the Play Store's service does. */
    static Bundle answer(Bundle request) {
        Bundle details = new Bundle();
        // Echoes the package name the request carried, so the assertions can confirm the client
        // sent its own package.
        details.putString("install_referrer", "utm_source=" + request.getString("package_name"));
        return details;
    }

    @Test
    public void installReferrerConnectionSettlesTheRequest() {
        ReferrerClient client = new ReferrerClient(RuntimeEnvironment.getApplication());
        RecordingPromise promise = new RecordingPromise();
        InstallReferrerConnection connection = new InstallReferrerConnection(client, new StreamDataSource(client, promise));
        IGetInstallReferrerService service = new IGetInstallReferrerService() {
            final Binder binder = new Binder();

            {
                // Attaching the interface makes the binder return this object from a local lookup.
                // That is why the client ends up holding the service itself instead of a proxy.
                binder.attachInterface(this, "o.WI");
            }

            @Override
            public Bundle getInstallReferrer(Bundle request) {
                return answer(request);
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }
        };

        connection.onServiceConnected(null, service.asBinder());
        assertSame(service, client.service);
        // Connecting sets state 2 and immediately fetches the referrer, which resolves the
        // promise.
        assertEquals(2, client.state);
        assertEquals("utm_source=" + RuntimeEnvironment.getApplication().getPackageName(), promise.resolved);

        connection.onServiceDisconnected(null);
        assertNull(client.service);
        assertEquals(0, client.state);
        assertEquals("ERR_APPLICATION_INSTALL_REFERRER_SERVICE_DISCONNECTED", promise.rejectedCode);
        // After disconnect the state is back to 0 and the promise is rejected, so a further
        // request throws.
        assertThrows(IllegalStateException.class, client::getInstallReferrer);
    }

    @Test
    public void remoteReferrerServiceIsCalledThroughItsBinder() {
        ReferrerClient client = new ReferrerClient(RuntimeEnvironment.getApplication());
        RecordingPromise promise = new RecordingPromise();
        // A plain Binder with no attached interface, so the connection must wrap it in a proxy and
        // marshal calls.
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
                // The request arrives as a presence flag followed by the Bundle. The reply mirrors
                // that layout after the exception header.
                Bundle request = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                reply.writeNoException();
                reply.writeInt(1);
                answer(request).writeToParcel(reply, 0);
                // Only transaction code 1 is treated as handled.
                return code == 1;
            }
        };

        new InstallReferrerConnection(client, new StreamDataSource(client, promise)).onServiceConnected(null, remote);
        assertTrue(client.service instanceof ReferrerServiceProxy);
        assertEquals("utm_source=" + RuntimeEnvironment.getApplication().getPackageName(), promise.resolved);
    }

    @Test
    public void messengerConnectionSendsOneRequestOrWakesWaiters() throws InterruptedException {
        List<Message> received = new ArrayList<>();
        Messenger service = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                // Copies each message, since the Looper recycles the original after handleMessage
                // returns.
                received.add(Message.obtain(message));
            }
        });
        Messenger replies = new Messenger(new Handler(Looper.getMainLooper()));
        new InstallReferrerConnection(replies, new Object()).onServiceConnected(null, service.getBinder());
        // Delivers the message posted to the main Looper, which Robolectric does not run by
        // itself.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        // A single request with this what code, carrying the reply messenger so the service knows
        // where to answer.
        assertEquals(19769, received.get(0).what);
        assertSame(replies, received.get(0).replyTo);

        // With no binder the send fails, and a thread waiting on the owner is woken.
        Object owner = new Object();
        Thread waiter = new Thread(() -> {
            synchronized (owner) {
                try {
                    owner.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        waiter.start();
        // Polls until the waiter is parked in wait(), so the notify cannot arrive too early.
        while (waiter.getState() != Thread.State.WAITING) {
            Thread.sleep(5);
        }
        new InstallReferrerConnection(replies, owner).onServiceConnected(null, null);
        // A bounded join makes a missing notify show as a live thread instead of a hung test.
        waiter.join(5000);
        assertFalse(waiter.isAlive());
    }

    @Test
    public void migrationsAreIndexedByStartThenEndVersion() {
        MigrationRegistry registry = new MigrationRegistry(1);
        Migration oneToThree = new Migration(1, 3);
        Migration replacement = new Migration(1, 3);
        Migration oneToTwo = new Migration(1, 2);
        // replacement has the same 1-to-3 pair as oneToThree, so it overwrites it.
        registry.addMigrations(oneToThree, new Migration(2, 3), oneToTwo, replacement);

        // Start versions are sorted keys, and each maps to a TreeMap keyed by end version.
        assertEquals(Arrays.asList(1, 2), new ArrayList(registry.migrationsByStart.keySet()));
        TreeMap fromOne = (TreeMap) registry.migrationsByStart.get(1);
        assertEquals(Arrays.asList(2, 3), new ArrayList(fromOne.keySet()));
        assertSame(oneToTwo, fromOne.get(2));
        assertSame(replacement, fromOne.get(3));
        NullPointerException missing = assertThrows(NullPointerException.class, () -> registry.addMigrations((Migration[]) null));
        // A null array is rejected with the parameter name as the message.
        assertEquals("migrations", missing.getMessage());
    }

    @Test
    public void executorFactoryBuildsAWorkInitializerOnEachCall() {
        Executor executor = Runnable::run;
        EventBackend backend = new EventBackend() {
        };
        WorkClock clock = () -> 0L;
        WorkScheduler scheduler = (transportContext, attempt, force) -> {
        };
        Object[] clockValue = {clock};
        // The scheduler provider is cast raw, and the clock provider returns whatever clockValue
        // holds when it is called.
        WorkInitializerFactory factory = new WorkInitializerFactory(() -> executor, () -> backend, () -> clockValue[0], (Provider) () -> scheduler);

        WorkInitializer first = (WorkInitializer) factory.get();
        assertSame(executor, first.executor);
        assertSame(backend, first.backend);
        assertSame(clock, first.clock);
        assertSame(scheduler, first.scheduler);
        // Each get builds a new WorkInitializer.
        assertNotEquals(first, factory.get());
        clockValue[0] = "not a clock";
        // The providers are read again on every get, so a non-clock value fails with a cast error
        // there, not at construction.
        assertThrows(ClassCastException.class, factory::get);
    }
}
