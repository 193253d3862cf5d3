package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import java.util.HashMap;

/** The constraints of a layout state, by view id (ConstraintLayout's ConstraintSet). */
public final class ConstraintStateSet {
    static final String ANDROID = "http://schemas.android.com/apk/res/android";
    static final String APP = "http://schemas.android.com/apk/res-auto";

    public final HashMap constraints = new HashMap();

    /** One view's constraint from the attributes of its tag; an override tag changes only what it names. */
    public static ConstraintEntry createEntry(Context context, AttributeSet attrs, boolean override) {
        ConstraintEntry entry = new ConstraintEntry();
        entry.override = override;
        entry.viewId = idOf(context, attrs.getAttributeValue(ANDROID, "id"));
        entry.layout.fill(context, attrs);
        entry.motion.fill(context, attrs);
        entry.propertySet.fill(context, attrs);
        entry.transform.fill(context, attrs);
        return entry;
    }

    /** An id written "@+id/name", "@id/name" or, as compiled, "@2131230720"; -1 for none. */
    static int idOf(Context context, String value) {
        if (value == null) {
            return -1;
        }
        if (value.contains("/")) {
            return context.getResources().getIdentifier(value.substring(value.indexOf('/') + 1), "id", context.getPackageName());
        }
        return Integer.parseInt(value.substring(1));
    }

    /** A size as layouts write it: match_parent is -1, wrap_content -2, others in pixels ("8dp", "8dip", "8sp", "8px"). */
    static int dimension(Context context, String value) {
        if (value.equals("match_parent") || value.equals("fill_parent")) {
            return -1;
        }
        if (value.equals("wrap_content")) {
            return -2;
        }
        int unit = TypedValue.COMPLEX_UNIT_PX;
        String number = value;
        if (value.endsWith("dip") || value.endsWith("dp")) {
            unit = TypedValue.COMPLEX_UNIT_DIP;
            number = value.substring(0, value.length() - (value.endsWith("dip") ? 3 : 2));
        } else if (value.endsWith("sp") || value.endsWith("px")) {
            unit = value.endsWith("sp") ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_PX;
            number = value.substring(0, value.length() - 2);
        }
        return Math.round(TypedValue.applyDimension(unit, Float.parseFloat(number), context.getResources().getDisplayMetrics()));
    }
}
