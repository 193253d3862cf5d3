package app.core;

import android.graphics.Bitmap;

/** The bitmap configs that transformations can draw into (Coil's VALID_TRANSFORMATION_CONFIGS). */
public final class SafeConfigs {
    public static final Bitmap.Config[] values = {Bitmap.Config.ARGB_8888, Bitmap.Config.RGBA_F16};

    private SafeConfigs() {
    }
}
