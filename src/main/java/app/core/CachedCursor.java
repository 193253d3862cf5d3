package app.core;

import android.database.Cursor;

/** A module query's cursor kept open on the thread that loads the module, until the load ends. */
public final class CachedCursor {
    public Cursor cursor;
}
