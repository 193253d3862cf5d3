package app.core;

import android.net.Uri;
import android.os.Bundle;

/** The optional parts of a content builder (androidx.core's ContentInfoCompat.BuilderCompat). */
public interface ExtrasTarget {
    void setContentUri(Uri uri);

    void setFlags(int flags);

    void setExtras(Bundle extras);
}
