package app.core;

import android.os.Bundle;

import org.json.JSONObject;

/** Holds debugDump, the marker with the whole profile that test builds (package ending in ".uat") log. */
public final class LazyFactory {
    private LazyFactory() {
    }

    public static String debugDump(JSONObject config) {
        return "[FireMarker.native] tag=profile-debug-dump platform=android config=" + config;
    }

    /** A notification as JS takes it: its request (with the identifier) and its date. */
    public static Bundle toBundle(ParcelableSecond notification) {
        Bundle request = new Bundle();
        request.putString("identifier", notification.identifier);
        Bundle bundle = new Bundle();
        bundle.putBundle("request", request);
        bundle.putLong("date", notification.date);
        return bundle;
    }

    /**
     * The size to decode a source of srcWidth x srcHeight at: the target's dimensions (the source's where the
     * target leaves one undefined), scaled down to fit maxSize when it is defined. Packed as width << 32 | height.
     */
    public static long dstSize(int srcWidth, int srcHeight, SizeMode target, ScaleMode scale, SizeMode maxSize) {
        int width = target.width > 0 ? target.width : srcWidth;
        int height = target.height > 0 ? target.height : srcHeight;
        if (maxSize.width > 0 && maxSize.height > 0 && (width > maxSize.width || height > maxSize.height)) {
            double multiplier = Math.min(maxSize.width / (double) width, maxSize.height / (double) height);
            width = roundToInt(width * multiplier);
            height = roundToInt(height * multiplier);
        }
        return ((long) width << 32) | (height & 0xffffffffL);
    }

    /**
     * How much to scale a source to reach dstWidth x dstHeight: FIT fits it inside (the smaller ratio),
     * every other mode fills it (the larger ratio). 1.0 means the sizes already agree.
     */
    public static double sizeMultiplier(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ScaleMode scale) {
        double widthPercent = dstWidth / (double) srcWidth;
        double heightPercent = dstHeight / (double) srcHeight;
        return scale == ScaleMode.FIT ? Math.min(widthPercent, heightPercent) : Math.max(widthPercent, heightPercent);
    }

    public static int roundToInt(double value) {
        return (int) Math.round(value);
    }
}
