/*
 * Applies a colour-matrix transform to one input bitmap, picked from a map of earlier results by
 * inputName. An android ColorMatrix is built from type and the values array, and
 * FilterUtils.getBitmapWithColorMatrix then applies it. If the number of values does not fit the
 * chosen type, the input bitmap is returned as it is.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.horcrux.svg.FilterUtils;

import java.util.HashMap;

public final class ColorMatrixFilter extends FilterPrimitive {

    public String inputName;
    public ColorMatrixType type;
    public ReadableArray values;

    public ColorMatrixFilter(ReactContext context) {
        super(context);
    }

    @Override
    public final Bitmap apply(HashMap map, Bitmap bitmap) {
        // This resolved bitmap is both what the matrix is applied to and what the early returns
        // hand back unchanged.
        Bitmap result = FilterPrimitive.getInput(map, bitmap, this.inputName);
        ColorMatrix matrix = new ColorMatrix();

        // Ordinal 0 is a full matrix, 1 saturation, 2 hue rotation and 3 luminance to alpha; any
        // other ordinal leaves new ColorMatrix() as the identity.
        switch (type.ordinal()) {
            case 0: {
                // Full 4x5 matrix; the offset column is scaled to the 0..255 range.
                if (values.size() < 20) return result;
                float[] matrixArray = new float[values.size()];
                for (int i = 0; i < values.size(); i++) {
                    // Every fifth entry (indices 4, 9, 14, 19) is an offset. For example, 0.5 at
                    // index 4 becomes 127.5, while 0.5 at index 3 stays 0.5.
                    matrixArray[i] = (float) values.getDouble(i) * ((i % 5) == 4 ? 255 : 1);
                }
                matrix.set(matrixArray);
                break;
            }
            case 1: {
                if (values.size() != 1) return result;
                // On ColorMatrix, 0 gives grayscale and 1 leaves colours unchanged.
                matrix.setSaturation((float) values.getDouble(0));
                break;
            }
            case 2: {
                // Hue rotation by an angle given in degrees.
                if (values.size() != 1) return result;
                // For example, 180 degrees becomes π, so cos is -1 and sin is 0. The first entry
                // is then -0.787 + 0.213 = -0.574.
                double radians = (float) values.getDouble(0) * Math.PI / 180.0;
                float cosVal = (float) Math.cos(radians);
                float sinVal = (float) Math.sin(radians);
                // The rows mix the luminance weights 0.213, 0.715 and 0.072. At 0 degrees (cos 1,
                // sin 0) the first row reduces to 1, 0, 0, giving the identity, and alpha is left
                // untouched.
                matrix.set(new float[]{
                        cosVal * 0.787f + 0.213f - sinVal * 0.213f, cosVal * -0.715f + 0.715f - sinVal * 0.715f, cosVal * -0.072f + 0.072f + sinVal * 0.928f, 0.0f, 0.0f,
                        cosVal * -0.213f + 0.213f + sinVal * 0.143f, cosVal * 0.285f + 0.715f + sinVal * 0.140f, cosVal * -0.072f + 0.072f - sinVal * 0.283f, 0.0f, 0.0f,
                        cosVal * -0.213f + 0.213f - sinVal * 0.787f, cosVal * -0.715f + 0.715f + sinVal * 0.715f, cosVal * 0.928f + 0.072f + sinVal * 0.072f, 0.0f, 0.0f,
                        0.0f, 0.0f, 0.0f, 1.0f, 0.0f
                });
                break;
            }
            // This case reads no values, so it runs whatever the array holds.
            case 3: {
                // Luminance written to the alpha channel, colour channels cleared.
                matrix.set(new float[]{
                        0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
                        0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
                        0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
                        0.2125f, 0.7154f, 0.0721f, 0.0f, 0.0f
                });
                break;
            }
        }

        return FilterUtils.getBitmapWithColorMatrix(matrix, result);
    }
}
