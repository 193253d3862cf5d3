// Stand-in for react-native-svg's FilterUtils (npm only): helpers of the SVG <filter> primitives.
package com.horcrux.svg;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public final class FilterUtils {
    private FilterUtils() {
    }

    /** A new bitmap of the source's size with each pixel passed through the colour matrix. */
    public static Bitmap getBitmapWithColorMatrix(ColorMatrix matrix, Bitmap source) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }
}
