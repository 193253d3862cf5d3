/*
 * Wraps a TypedArray of styled attributes together with the context it came from: obtain resolves
 * the attributes, getDrawable reads them, and recycle must come last, since the array cannot be
 * used after it.
 */
package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/** Styled attribute values whose drawables load through the context's theme (AppCompat's TintTypedArray). */
public final class StyledAttributes {
    public final Context context;
    public final TypedArray values;

    public StyledAttributes(Context context, TypedArray values) {
        this.context = context;
        this.values = values;
    }

    public static StyledAttributes obtain(Context context, AttributeSet set, int[] attrs, int defStyleAttr) {
        return new StyledAttributes(context, context.obtainStyledAttributes(set, attrs, defStyleAttr, 0));
    }

    public Drawable getDrawable(int index) {
        // A set value with a nonzero resource id loads through DataConfigParser with the context;
        // with no value or id 0, the TypedArray's own drawable lookup is used.
        if (values.hasValue(index)) {
            int resourceId = values.getResourceId(index, 0);
            if (resourceId != 0) {
                return DataConfigParser.loadDrawable(context, resourceId);
            }
        }
        return values.getDrawable(index);
    }

    public void recycle() {
        values.recycle();
    }
}
