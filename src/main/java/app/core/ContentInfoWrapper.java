package app.core;

import android.view.ContentInfo;

/** Content received by a view, held as the platform's ContentInfo (androidx.core's ContentInfoCompat.Compat31Impl). */
public final class ContentInfoWrapper {
    public final ContentInfo contentInfo;

    public ContentInfoWrapper(ContentInfo contentInfo) {
        this.contentInfo = contentInfo;
    }
}
