package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Base64;

import javax.inject.Provider;

/**
 * The transport runtime's event store on its own SQLite database (datatransport's SQLiteEventStore): events with their
 * payloads (inline, or in numbered chunks past the blob limit) and metadata, the transport contexts they go to, the
 * counts of dropped events by log source and reason, and when metrics were last uploaded.
 */
public final class SqliteEventStore extends SQLiteOpenHelper implements EventBackend {
    public static final PayloadEncoding DEFAULT_ENCODING = new PayloadEncoding("proto");
    public final WorkClock clock;
    public final EventStoreConfig config;
    public final Provider packageProvider;

    /** A null name keeps the database in memory. */
    public SqliteEventStore(Context context, String name, WorkClock clock, EventStoreConfig config, Provider packageProvider) {
        super(context, name, null, 1);
        this.clock = clock;
        this.config = config;
        this.packageProvider = packageProvider;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL, next_request_ms INTEGER NOT NULL, extras TEXT)");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL, transport_name TEXT NOT NULL, timestamp_ms INTEGER NOT NULL, uptime_ms INTEGER NOT NULL, payload_encoding TEXT, payload BLOB NOT NULL, code INTEGER, num_attempts INTEGER NOT NULL, inline BOOLEAN NOT NULL)");
        db.execSQL("CREATE TABLE event_payloads (event_id INTEGER NOT NULL, sequence_num INTEGER NOT NULL, bytes BLOB NOT NULL, PRIMARY KEY (event_id, sequence_num))");
        db.execSQL("CREATE TABLE event_metadata (_id INTEGER PRIMARY KEY, event_id INTEGER NOT NULL, name TEXT NOT NULL, value TEXT NOT NULL)");
        db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT NOT NULL, reason INTEGER NOT NULL, events_dropped_count INTEGER NOT NULL, PRIMARY KEY (log_source, reason))");
        db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms INTEGER NOT NULL)");
        db.execSQL("INSERT INTO global_log_event_state (last_metrics_upload_ms) VALUES (?)", new Object[]{clock.millis()});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    /** Runs the function on the database in one transaction, which is kept only if the function returns. */
    public Object inTransaction(SqlFunction function) {
        SQLiteDatabase database = getDatabase();
        database.beginTransaction();
        try {
            Object result = function.apply(database);
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }

    /** The row id of the context with the same backend, priority and extras, or null when it has none yet. */
    public static Long findContextId(SQLiteDatabase database, TransportContext transportContext) {
        String priority = String.valueOf(PriorityMapping.toValue(transportContext.priority));
        String[] args = transportContext.extras == null
                ? new String[]{transportContext.backendName, priority}
                : new String[]{transportContext.backendName, priority, Base64.encodeToString(transportContext.extras, 0)};
        String extras = transportContext.extras == null ? " and extras is null" : " and extras = ?";
        try (Cursor cursor = database.query("transport_contexts", new String[]{"_id"}, "backend_name = ? and priority = ?" + extras, args, null, null, null)) {
            return cursor.moveToNext() ? cursor.getLong(0) : null;
        }
    }

    /** Adds count to the events dropped from the log source for the reason. */
    public void recordDrop(long count, EventDropReason reason, String logSource) {
        SQLiteDatabase database = getDatabase();
        SQLiteStatement update = database.compileStatement("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ? WHERE log_source = ? AND reason = ?");
        update.bindLong(1, count);
        update.bindString(2, logSource);
        update.bindLong(3, reason.ordinal());
        if (update.executeUpdateDelete() == 0) {
            ContentValues values = new ContentValues();
            values.put("log_source", logSource);
            values.put("reason", reason.ordinal());
            values.put("events_dropped_count", count);
            database.insert("log_event_dropped", null, values);
        }
    }
}
