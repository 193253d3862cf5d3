/*
 * Robolectric tests for EventStoreAction, whose constructors pick a role. It can persist or read
 * back log events in a SQLite event store, build dropped-event metrics, refresh a messaging token,
 * or forward a bridge call. The store helper wires the store to the mutable now field as its
 * clock, so a test can move time between steps. Tests run the action against a real database,
 * preferences file or framework object and check the resulting rows or values.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.views.modal.ReactModalHostView;
import com.google.firebase.messaging.FirebaseMessaging;

import expo.modules.kotlin.AppContext;
import expo.modules.kotlin.functions.SyncFunctionComponent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EventStoreActionTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Read by the store's clock, so reassigning it moves the time the store sees.
     */
    private long now = 5000;

    private SqliteEventStore store(long maxDbSize, int maxBlobSize) {
        return new SqliteEventStore(context, null, () -> now, new EventStoreConfig(maxDbSize, maxBlobSize), () -> "com.pelvalin.kshield");
    }

    private static LogEvent event(String name, String payload) {
        LogEventBuilder builder = new LogEventBuilder();
        builder.transportName = name;
        builder.payload = new EventPayload(new PayloadEncoding("json"), payload.getBytes());
        builder.timestampMs = 1;
        builder.uptimeMs = 2;
        builder.metadata = Collections.singletonMap("k", "v");
        return builder.build();
    }

    @Test
    public void eventsAreStoredInChunksPastTheBlobLimitAndReadBackWhole() {
        // A blob limit of 4 bytes forces any payload longer than that into separate chunk rows.
        SqliteEventStore store = store(EventStoreConfig.DEFAULT.maxDbSize, 4);
        TransportContext transport = new TransportContext("cct", new byte[]{7}, EventPriority.HIGHEST);
        List<Object> uploads = new ArrayList<>();
        EventWriter writer = new EventWriter(store, (transportContext, attempt, force) -> uploads.add(transportContext));
        new EventStoreAction(writer, transport, event("big", "0123456789"), 0).execute();
        new EventStoreAction(writer, transport, event("small", "abcd"), 0).execute();

        // The upload scheduler is called once per stored event, each time with the shared
        // transport.
        assertEquals(Collections.nCopies(2, transport), uploads);
        SQLiteDatabase db = store.getDatabase();
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "transport_contexts"));
        // The 10-byte payload splits into chunks of 4, 4 and 2, which makes three rows. The 4-byte
        // payload fits the limit and is stored inline, so it adds none.
        assertEquals(3, DatabaseUtils.queryNumEntries(db, "event_payloads"));
        // One metadata row for each event, since each carries a single entry.
        assertEquals(2, DatabaseUtils.queryNumEntries(db, "event_metadata"));
        ArrayList events = new ArrayList();
        // The reading action joins an event's chunks back into one payload, in the order the query
        // returns the rows.
        new EventStoreAction(store, events, transport, 5).apply(db.rawQuery("SELECT _id, transport_name, timestamp_ms, uptime_ms, payload_encoding, payload, code, inline FROM events ORDER BY _id", null));
        LogEvent big = ((PersistedEvent) events.get(0)).event;
        assertEquals("big", big.transportName);
        assertEquals("0123456789", new String(big.payload.bytes));
        assertEquals("json", big.payload.encoding.name);
        assertNull(big.code);
        assertEquals("abcd", new String(((PersistedEvent) events.get(1)).event.payload.bytes));
        assertSame(transport, ((PersistedEvent) events.get(1)).transportContext);
    }

    @Test
    public void aFullStoreDropsEventsAndTheMetricsCountDropsBySourceAndReason() {
        // A database limit of 1 byte is full from the start, so every insert is dropped.
        SqliteEventStore store = store(1, 80);
        SqlFunction persist = new EventStoreAction(store, event("log", "x"), new TransportContext("cct", null, EventPriority.DEFAULT), 6);
        assertEquals(-1L, store.inTransaction(persist));
        // Each rejected insert returns -1 and adds one CACHE_FULL drop for the log source. Two
        // attempts give count 2.
        assertEquals(-1L, store.inTransaction(persist));
        assertEquals(0, DatabaseUtils.queryNumEntries(store.getDatabase(), "events"));
        store.recordDrop(3, EventDropReason.SERVER_ERROR, "log");
        // Reason number 9 has no known reason and is read back as REASON_UNKNOWN.
        store.getDatabase().execSQL("INSERT INTO log_event_dropped VALUES (?, ?, ?)", new Object[]{"other", 9, 1});
        now = 9000;

        LogMetricsBuilder builder = new LogMetricsBuilder();
        // Sorting by log source puts "log" before "other", and within a source, sorts by reason.
        LogMetrics metrics = (LogMetrics) new EventStoreAction(store, new LinkedHashMap(), builder, 0).apply(store.getDatabase().rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped ORDER BY log_source, reason", null));
        DroppedEventGroup log = (DroppedEventGroup) metrics.logSourceMetrics.get(0);
        assertEquals("log", log.logSource);
        DroppedEventRecord full = (DroppedEventRecord) log.records.get(0);
        assertEquals(EventDropReason.CACHE_FULL, full.reason);
        assertEquals(2, full.count);
        assertEquals(EventDropReason.SERVER_ERROR, ((DroppedEventRecord) log.records.get(1)).reason);
        assertEquals(EventDropReason.REASON_UNKNOWN, ((DroppedEventRecord) ((DroppedEventGroup) metrics.logSourceMetrics.get(1)).records.get(0)).reason);
        // The window starts at the clock value 5000 seen before the change. It ends at 9000, read
        // when the metrics are built.
        assertEquals(5000, metrics.timeWindow.startMs);
        assertEquals(9000, metrics.timeWindow.endMs);
        assertTrue(metrics.globalMetrics.storageMetrics.currentCacheSizeBytes > 0);
        assertEquals(EventStoreConfig.DEFAULT.maxDbSize, metrics.globalMetrics.storageMetrics.maxCacheSizeBytes);
        assertEquals("com.pelvalin.kshield", metrics.appNamespace);
    }

    private static boolean announced() {
        // Looks only for the debug line that comes before the new-token callback.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseMessaging")) {
            if (item.msg.startsWith("Invoking onNewToken")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aRefreshedTokenIsStoredAndOnlyAChangedDefaultTokenIsAnnounced() throws Exception {
        // Enabling DEBUG for the tag lets code that checks Log.isLoggable emit the debug lines
        // that announced() searches for.
        ShadowLog.setLoggable("FirebaseMessaging", Log.DEBUG);
        FirebaseMessaging messaging = new FirebaseMessaging(new AppInstance("[DEFAULT]"), context);
        // With no previous token entry, the new token is stored and announced.
        assertEquals("t1", new EventStoreAction(messaging, "*", null, 0).refreshToken("t1").getResult());
        SharedPreferences prefs = FirebaseMessaging.c(context).prefs;
        assertEquals("t1", new JSONObject(prefs.getString(TokenStore.tokenKey("", "*"), null)).getString("token"));
        assertTrue(announced());

        ShadowLog.clear();
        // Refreshing to the same token as the previous entry stores it without announcing it
        // again.
        new EventStoreAction(messaging, "*", new TokenEntry("t1"), 0).refreshToken("t1");
        // An app that is not the default one stores its token under its own name, but no new-token
        // announcement is logged.
        new EventStoreAction(new FirebaseMessaging(new AppInstance("other"), context), "*", null, 0).refreshToken("t2");
        assertFalse(announced());
        assertEquals("t2", new JSONObject(prefs.getString(TokenStore.tokenKey("other", "*"), null)).getString("token"));
    }

    @Test
    public void bridgeCallbacksReachTheirTargets() throws Exception {
        List<Event> events = new ArrayList<>();
        ThemedReactContext themed = new ThemedReactContext(context);
        ReactModalHostView modal = new ReactModalHostView(themed);
        modal.setId(42);
        // Closing the modal dispatches an event tagged with the modal's view id.
        new EventStoreAction((EventDispatcher) events::add, themed, modal, 0).onRequestClose(null);
        assertEquals(42, events.get(0).getViewTag());

        SyncFunctionComponent sum = new SyncFunctionComponent("sum", args -> (Integer) args[0] + (Integer) args[1]);
        assertEquals(5, new EventStoreAction(sum, "Math", new AppContext(context), 0).invoke(new Object[]{2, 3}));
        Class unsafe = Class.forName("sun.misc.Unsafe");
        Field theUnsafe = unsafe.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        // Unsafe.allocateInstance creates the object without running a constructor. The instance
        // is reached through the private static theUnsafe field, which is made accessible first.
        Object made = new EventStoreAction(unsafe.getMethod("allocateInstance", Class.class), theUnsafe.get(null), StringBuilder.class, 0).newInstance();
        assertTrue(made instanceof StringBuilder);
    }
}
