package app.core;

import android.content.ClipData;
import android.view.ContentInfo;

/** A view of a platform ContentInfo: its clip, source, flags and the object itself (androidx.core's ContentInfoCompat.Compat). */
public interface ContentInfoView {
    ClipData getClip();

    int getSource2();

    int getFlags();

    ContentInfo getContentInfo();
}
