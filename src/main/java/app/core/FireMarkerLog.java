package app.core;

import android.util.Log;

import kotlin.text.StringsKt;

/** Writes a FireMarker line to the log under a tag (without its prefix) and hands the whole line to the sink. */
public final class FireMarkerLog {
    private FireMarkerLog() {
    }

    public static void emit(String message, String prefix, String tag, LogSink sink, String sinkMessage) {
        Log.i(tag, StringsKt.removePrefix(message, prefix));
        sink.invoke(sinkMessage);
    }
}
