/*
 * Puts single calls on the platform ContentInfo.Builder, a class added in API 31, behind static
 * methods so that callers touch that class only through here. Each method forwards its arguments
 * unchanged.
 */
package app.core;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

/** API 31 calls on the platform's ContentInfo.Builder, outlined (androidx.core's ContentInfoCompat). */
public final class ContentInfoHelper {
    private ContentInfoHelper() {
    }

    public static ContentInfo.Builder createBuilder(ClipData clip, int source) {
        return new ContentInfo.Builder(clip, source);
    }

    public static void setUri(ContentInfo.Builder builder, Uri uri) {
        // The uri is set as the builder's link URI.
        builder.setLinkUri(uri);
    }

    public static void setFlags(ContentInfo.Builder builder, int flags) {
        builder.setFlags(flags);
    }

    public static void setExtras(ContentInfo.Builder builder, Bundle extras) {
        builder.setExtras(extras);
    }
}
