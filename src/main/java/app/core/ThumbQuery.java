package app.core;

import android.database.Cursor;
import android.net.Uri;

/** Looks up the thumbnail rows of a media item (Glide's ThumbnailQuery). */
public interface ThumbQuery {
    Cursor queryThumbnail(Uri uri);
}
