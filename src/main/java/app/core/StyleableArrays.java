package app.core;

import com.pelvalin.kshield.R;

/**
 * The attributes of a shape appearance; index 5 is cornerSize.
 */
public final class StyleableArrays {
    public static final int[] SHAPE_APPEARANCE = R.styleable.ShapeAppearance;

    private StyleableArrays() {
    }
}
