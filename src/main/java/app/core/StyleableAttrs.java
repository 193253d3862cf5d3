package app.core;

import com.pelvalin.kshield.R;

/**
 * The attributes of a custom attribute element, in AttributeValue's index order.
 */
public final class StyleableAttrs {
    public static final int[] attributes = R.styleable.CustomAttribute;

    private StyleableAttrs() {
    }
}
