package app.core;

/** The edit in progress on a cache entry (OkHttp's DiskLruCache.Editor). */
public final class EntryEditor {
}
