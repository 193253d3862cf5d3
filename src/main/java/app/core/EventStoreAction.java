/*
 * Gathers unrelated callbacks in one class. Each instance holds three untyped references, owner,
 * data and payload, plus a kind, and each interface method casts them to the types it needs, so an
 * instance must be built for the method that will call it. Most of the logic serves an SQLite
 * event store: execute runs a kind 6 instance through the store's inTransaction to insert an
 * event, kind 5 of apply turns an event cursor into PersistedEvent objects, and other kinds build
 * LogMetrics from drop counts. The remaining methods forward their fields to static helpers for
 * Expo functions, object allocation, React Native modals, Firebase Messaging tokens and integrity
 * failures.
 */
package app.core;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.views.modal.ReactModalHostManager;
import com.facebook.react.views.modal.ReactModalHostView;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.integrity.StandardIntegrityManager.StandardIntegrityTokenProvider;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pelvalin.kaiLian.box.Library;

import expo.modules.kotlin.AppContext;
import expo.modules.kotlin.allocators.UnsafeAllocator;
import expo.modules.kotlin.exception.FunctionCallException;
import expo.modules.kotlin.functions.SyncFunctionComponent;
import expo.modules.kotlin.jni.JNIFunctionBody;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class EventStoreAction implements SqlFunction, ExecutableAction, TokenRefresher, ReactModalHostView.OnRequestCloseListener, ValueTransformer, JNIFunctionBody, UnsafeAllocator, FailureListener {
    /**
     * Chooses the branch in apply (5 reads events, 6 inserts one, any other value builds metrics)
     * and in onFailure (2 or any other value); the remaining methods ignore it.
     */
    public final int kind;
    public final Object data;
    public final Object owner;
    public final Object payload;

    public EventStoreAction(Object owner, Object data, Object payload, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.data = data;
        this.payload = payload;
    }

    /**
     * Store-specific argument order: payload comes before the transport context, yet the context
     * is kept in data, which is where kinds 5 and 6 of apply read it.
     */
    public EventStoreAction(SqliteEventStore store, Object payload, TransportContext transportContext, int kind) {
        this.kind = kind;
        this.owner = store;
        this.payload = payload;
        this.data = transportContext;
    }

    @Override
    public Object apply(Object input) {
        switch (this.kind) {
            case 5: {
                // Reads stored events, joining payloads that were stored in chunks.
                SqliteEventStore store = (SqliteEventStore) this.owner;
                ArrayList events = (ArrayList) this.payload;
                TransportContext transportContext = (TransportContext) this.data;
                Cursor cursor = (Cursor) input;
                // Column layout read here: 0 event id, 1 transport name, 2 timestamp, 3 uptime, 4
                // encoding name, 5 inline payload, 6 code, 7 inline flag.
                while (cursor.moveToNext()) {
                    long eventId = cursor.getLong(0);
                    boolean inline = cursor.getInt(7) != 0;
                    LogEventBuilder builder = new LogEventBuilder();
                    builder.metadata = new HashMap<>();
                    String transportName = cursor.getString(1);
                    // A null name stops the whole read with an exception; events already appended
                    // stay in the list.
                    if (transportName == null) {
                        throw new NullPointerException("Null transportName");
                    }
                    builder.transportName = transportName;
                    builder.timestampMs = cursor.getLong(2);
                    builder.uptimeMs = cursor.getLong(3);
                    if (inline) {
                        String encodingName = cursor.getString(4);
                        // A null encoding column falls back to the store's default encoding;
                        // chunked rows below follow the same rule.
                        PayloadEncoding encoding = encodingName == null ? SqliteEventStore.DEFAULT_ENCODING : new PayloadEncoding(encodingName);
                        byte[] blob = cursor.getBlob(5);
                        builder.payload = new EventPayload(encoding, blob);
                    } else {
                        String encodingName = cursor.getString(4);
                        PayloadEncoding encoding = encodingName == null ? SqliteEventStore.DEFAULT_ENCODING : new PayloadEncoding(encodingName);
                        // Chunks are fetched in sequence_num order, which kind 6 numbers from 1,
                        // so joining them rebuilds the original byte order.
                        Cursor chunkCursor = store.getDatabase().query("event_payloads", new String[]{"bytes"}, "event_id = ?", new String[]{String.valueOf(eventId)}, null, null, "sequence_num");
                        byte[] bytes;
                        try {
                            ArrayList chunks = new ArrayList<>();
                            // Two passes: first collect the chunks and sum their lengths, then
                            // copy each into one array at a running offset. With chunks of 4, 4
                            // and 2 bytes the result is 10 bytes, copied at offsets 0, 4 and 8; no
                            // chunks gives an empty array.
                            int totalLength = 0;
                            while (chunkCursor.moveToNext()) {
                                byte[] chunk = chunkCursor.getBlob(0);
                                chunks.add(chunk);
                                totalLength += chunk.length;
                            }
                            bytes = new byte[totalLength];
                            int offset = 0;
                            for (int index = 0; index < chunks.size(); index++) {
                                byte[] chunk = (byte[]) chunks.get(index);
                                System.arraycopy(chunk, 0, bytes, offset, chunk.length);
                                offset += chunk.length;
                            }
                        } finally {
                            // Closed in finally so the chunk cursor is released even if reading a
                            // blob throws.
                            chunkCursor.close();
                        }
                        builder.payload = new EventPayload(encoding, bytes);
                    }
                    // A null code column leaves builder.code untouched instead of reading a value.
                    if (!cursor.isNull(6)) {
                        builder.code = cursor.getInt(6);
                    }
                    LogEvent logEvent = builder.build();
                    events.add(new PersistedEvent(eventId, transportContext, logEvent));
                }
                // The result reaches the caller through the events list passed in at construction,
                // not through the return value.
                return null;
            }
            case 6: {
                // Stores one event; payloads larger than the blob limit are split into chunks.
                SqliteEventStore store = (SqliteEventStore) this.owner;
                LogEvent logEvent = (LogEvent) this.payload;
                EventPayload eventPayload = logEvent.payload;
                String transportName = logEvent.transportName;
                TransportContext transportContext = (TransportContext) this.data;
                SQLiteDatabase database = (SQLiteDatabase) input;
                // Database size is page_count times page_size; for example 1000 pages of 4096
                // bytes is 4,096,000 bytes. At or above config.maxDbSize the event is not written,
                // one CACHE_FULL drop is recorded for its transport name and -1 is returned.
                if (store.getDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong() * store.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong() >= store.config.maxDbSize) {
                    store.recordDrop(1L, EventDropReason.CACHE_FULL, transportName);
                    return -1L;
                }
                // Reuses the transport_contexts row matching this context, or inserts one with
                // next_request_ms 0 and, when present, the extras stored as Base64 text.
                Long findContextId = SqliteEventStore.findContextId(database, transportContext);
                long contextId;
                if (findContextId != null) {
                    contextId = findContextId;
                } else {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("backend_name", transportContext.backendName);
                    contentValues.put("priority", Integer.valueOf(PriorityMapping.toValue(transportContext.priority)));
                    contentValues.put("next_request_ms", (Integer) 0);
                    byte[] extras = transportContext.extras;
                    if (extras != null) {
                        contentValues.put("extras", Base64.encodeToString(extras, Base64.DEFAULT));
                    }
                    contextId = database.insert("transport_contexts", null, contentValues);
                }
                int maxBlobSize = store.config.maxBlobSize;
                byte[] bytes = eventPayload.bytes;
                // A payload of exactly maxBlobSize bytes is still stored inline; larger ones leave
                // an empty payload in the events row and go to event_payloads.
                boolean inline = bytes.length <= maxBlobSize;
                ContentValues eventValues = new ContentValues();
                eventValues.put("context_id", Long.valueOf(contextId));
                eventValues.put("transport_name", transportName);
                eventValues.put("timestamp_ms", Long.valueOf(logEvent.timestampMs));
                eventValues.put("uptime_ms", Long.valueOf(logEvent.uptimeMs));
                eventValues.put("payload_encoding", eventPayload.encoding.name);
                eventValues.put("code", logEvent.code);
                eventValues.put("num_attempts", (Integer) 0);
                eventValues.put("inline", Boolean.valueOf(inline));
                eventValues.put("payload", inline ? bytes : new byte[0]);
                // The new row id links the chunk and metadata rows written below to this event.
                long insert = database.insert("events", null, eventValues);
                if (!inline) {
                    // Example: 10 bytes with maxBlobSize 4 gives ceil(2.5) = 3 chunks covering
                    // [0,4), [4,8) and [8,10), numbered 1 to 3; Math.min trims the last chunk.
                    int chunkCount = (int) Math.ceil((double) bytes.length / maxBlobSize);
                    int sequence = 1;
                    while (sequence <= chunkCount) {
                        byte[] copyOfRange = Arrays.copyOfRange(bytes, (sequence - 1) * maxBlobSize, Math.min(sequence * maxBlobSize, bytes.length));
                        ContentValues chunkValues = new ContentValues();
                        chunkValues.put("event_id", Long.valueOf(insert));
                        chunkValues.put("sequence_num", Integer.valueOf(sequence));
                        chunkValues.put("bytes", copyOfRange);
                        database.insert("event_payloads", null, chunkValues);
                        sequence++;
                    }
                }
                // Each metadata entry becomes its own event_metadata row keyed by the new event
                // id.
                for (Iterator iterator = Collections.unmodifiableMap(logEvent.metadata).entrySet().iterator(); iterator.hasNext();) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    ContentValues metadataValues = new ContentValues();
                    metadataValues.put("event_id", Long.valueOf(insert));
                    metadataValues.put("name", (String) entry.getKey());
                    metadataValues.put("value", (String) entry.getValue());
                    database.insert("event_metadata", null, metadataValues);
                }
                // Returns the events row id boxed as Long, the same type as the -1L returned when
                // the database is full.
                return Long.valueOf(insert);
            }
            default: {
                // Here data is a map from name to drop records and payload is the LogMetricsBuilder
                // being filled. The cursor columns are 0 name, 1 reason code and 2 count.
                HashMap map = (HashMap) this.data;
                LogMetricsBuilder consentLock = (LogMetricsBuilder) this.payload;
                Cursor cursor = (Cursor) input;
                SqliteEventStore sqliteEventStore = (SqliteEventStore) this.owner;
                while (cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    int reasonCode = cursor.getInt(1);
                    // Codes 1 to 6 map to MESSAGE_TOO_OLD, CACHE_FULL, PAYLOAD_TOO_BIG,
                    // MAX_RETRIES_REACHED, INVALID_PAYLOD and SERVER_ERROR; 0 stays REASON_UNKNOWN
                    // silently, and any other code logs a warning and also becomes REASON_UNKNOWN.
                    EventDropReason reason = EventDropReason.REASON_UNKNOWN;
                    if (reasonCode != 0) {
                        if (reasonCode != 1) {
                            if (reasonCode != 2) {
                                if (reasonCode != 3) {
                                    if (reasonCode != 4) {
                                        if (reasonCode != 5) {
                                            if (reasonCode != 6) {
                                                LogUtil.warn("SQLiteEventStore", "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN", reasonCode);
                                            } else {
                                                reason = EventDropReason.SERVER_ERROR;
                                            }
                                        } else {
                                            reason = EventDropReason.INVALID_PAYLOD;
                                        }
                                    } else {
                                        reason = EventDropReason.MAX_RETRIES_REACHED;
                                    }
                                } else {
                                    reason = EventDropReason.PAYLOAD_TOO_BIG;
                                }
                            } else {
                                reason = EventDropReason.CACHE_FULL;
                            }
                        } else {
                            reason = EventDropReason.MESSAGE_TOO_OLD;
                        }
                    }
                    long count = cursor.getLong(2);
                    // Groups rows by name: the first row for a name creates its list and later
                    // rows append in cursor order, so repeated name and reason pairs are kept as
                    // separate records.
                    if (!map.containsKey(name)) {
                        map.put(name, new ArrayList());
                    }
                    ((List) map.get(name)).add(new DroppedEventRecord(count, reason));
                }
                // Each name becomes one DroppedEventGroup holding an unmodifiable view of its
                // records; group order follows HashMap iteration, not cursor order.
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    ((ArrayList) consentLock.droppedEvents).add(new DroppedEventGroup((String) entry.getKey(), Collections.unmodifiableList((List) entry.getValue())));
                }
                long millis = sqliteEventStore.clock.millis();
                SQLiteDatabase database = sqliteEventStore.getDatabase();
                // The time window runs from the stored last_metrics_upload_ms to the clock time
                // read above; the query runs inside a transaction whose end, like the cursor's
                // close, sits in finally.
                database.beginTransaction();
                TimeWindow timeWindow = null;
                try {
                    Cursor rawQuery = database.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1", new String[0]);
                    try {
                        rawQuery.moveToNext();
                        timeWindow = new TimeWindow(rawQuery.getLong(0), millis);
                    } finally {
                        rawQuery.close();
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                consentLock.timeWindow = timeWindow;
                // Current size uses the same page_count times page_size measure as the insert
                // check in kind 6, and is reported against the default config's maxDbSize.
                long pageCount = sqliteEventStore.getDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong();
                long dbSize = sqliteEventStore.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount;
                long maxDbSize = EventStoreConfig.DEFAULT.maxDbSize;
                consentLock.dbSizeState = new DbSizeState(new DbSizeLimit(dbSize, maxDbSize));
                // The package name comes from the store's packageProvider; the four builder fields
                // are then copied into LogMetrics, with the drop groups wrapped as an unmodifiable
                // list.
                consentLock.packageName = (String) sqliteEventStore.packageProvider.get();
                return new LogMetrics((TimeWindow) consentLock.timeWindow, Collections.unmodifiableList((ArrayList) consentLock.droppedEvents), (DbSizeState) consentLock.dbSizeState, (String) consentLock.packageName);
            }
        }
    }

    @Override
    public Object invoke(Object[] args) throws FunctionCallException {
        // Passes owner as the component, data as a String and payload as the AppContext, together
        // with the call arguments, to the static helper on SyncFunctionComponent.
        return SyncFunctionComponent.a((SyncFunctionComponent) this.owner, (String) this.data, (AppContext) this.payload, args);
    }

    @Override
    public Object newInstance() throws IllegalAccessException, InvocationTargetException {
        // Here owner is a Method and payload a Class; data is passed through without a cast.
        Method method = (Method) this.owner;
        Class type = (Class) this.payload;
        return UnsafeAllocator.Companion.b(method, this.data, type);
    }

    @Override
    public Object execute() {
        EventWriter eventWriter = (EventWriter) this.owner;
        TransportContext transportContext = (TransportContext) this.data;
        LogEvent logEvent = (LogEvent) this.payload;
        SqliteEventStore store = (SqliteEventStore) eventWriter.store;
        EventPriority priority = transportContext.priority;
        String transportName = logEvent.transportName;
        String backendName = transportContext.backendName;
        // The debug message is only built when the tag is loggable at DEBUG.
        String tag = LogUtil.logTag("SQLiteEventStore");
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, "Storing event with priority=" + priority + ", name=" + transportName + " for destination " + backendName);
        }
        // Kind 6 reads the event from payload and the context from data, matching this
        // constructor; the upload is scheduled after inTransaction returns, and its result is not
        // used.
        store.inTransaction(new EventStoreAction(store, logEvent, transportContext, 6));
        eventWriter.scheduler.scheduleUpload(transportContext, 1, false);
        return null;
    }

    @Override
    public Task refreshToken(Object input) {
        FirebaseMessaging firebaseMessaging = (FirebaseMessaging) this.owner;
        String scope = (String) this.data;
        TokenEntry tokenEntry = (TokenEntry) this.payload;
        String token = (String) input;
        TokenStore tokenStore = FirebaseMessaging.c(firebaseMessaging.b);
        String subtype = firebaseMessaging.d();
        String appVersion = firebaseMessaging.h.appVersion();
        synchronized (tokenStore) {
            // The write happens while holding the token store's monitor; the entry encodes the
            // current time, token and app version, a null encoding skips the write, and commit
            // writes synchronously.
            String encode = TokenEntry.encode(System.currentTimeMillis(), token, appVersion);
            if (encode != null) {
                SharedPreferences.Editor edit = ((SharedPreferences) tokenStore.prefs).edit();
                edit.putString(TokenStore.tokenKey(subtype, scope), encode);
                edit.commit();
            }
        }
        // A missing cached entry counts as a changed token, as does any token that differs from
        // the cached one.
        if (tokenEntry == null || !token.equals(tokenEntry.token)) {
            AppInstance appInstance = firebaseMessaging.a;
            appInstance.checkNotDeleted();
            // Only the app instance named [DEFAULT] dispatches the NEW_TOKEN intent carrying the
            // token; other instances only save it.
            if ("[DEFAULT]".equals(appInstance.name)) {
                if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                    appInstance.checkNotDeleted();
                    Log.d("FirebaseMessaging", "Invoking onNewToken for app: " + appInstance.name);
                }
                Intent intent = new Intent("com.google.firebase.messaging.NEW_TOKEN");
                intent.putExtra("token", token);
                new TaggedPair(firebaseMessaging.b, 1).handleMessageIntent(intent);
            }
        }
        return TaskUtils.completed(token);
    }

    @Override
    public void onRequestClose(DialogInterface dialogInterface) {
        // Forwards the dispatcher, themed context, modal view and the closing dialog to the
        // manager's static handler.
        ReactModalHostManager.b((EventDispatcher) this.owner, (ThemedReactContext) this.data, (ReactModalHostView) this.payload, dialogInterface);
    }

    @Override
    public void onFailure(Exception exc) {
        // Kind 2 reports a failed token request with a StandardIntegrityTokenProvider payload. All
        // other kinds report a failed prepare with a Long payload.
        switch (this.kind) {
            case 2:
                Library.onTokenRequestFailed((Library) this.owner, (Promise) this.data, (StandardIntegrityTokenProvider) this.payload, exc);
                return;
            default:
                Library.onPrepareFailed((Library) this.owner, (Promise) this.data, (Long) this.payload, exc);
                return;
        }
    }
}
