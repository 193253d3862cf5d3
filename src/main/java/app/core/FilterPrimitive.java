package app.core;

import android.graphics.Bitmap;
import android.view.View;

import com.facebook.react.bridge.ReactContext;

import java.util.HashMap;

/**
 * One primitive of an SVG filter (react-native-svg's filter primitive view): it makes a bitmap from the results of
 * the primitives before it.
 */
public abstract class FilterPrimitive extends View {
    public FilterPrimitive(ReactContext context) {
        super(context);
    }

    /** The result named inputName, or the previous primitive's result when there is no such name. */
    public static Bitmap getInput(HashMap map, Bitmap previous, String inputName) {
        Bitmap named = inputName != null ? (Bitmap) map.get(inputName) : null;
        return named != null ? named : previous;
    }

    /** Filters the input: map holds the results by name, previous is the last result. */
    public abstract Bitmap apply(HashMap map, Bitmap previous);
}
