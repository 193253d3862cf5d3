package app.core;

import android.database.Cursor;
import android.net.Uri;

/** Looks up the thumbnail rows of a video in the media store. */
public interface ThumbQuery {
    Cursor queryVideoThumbnail(Uri uri);
}
