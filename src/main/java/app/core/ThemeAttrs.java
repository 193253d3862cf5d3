package app.core;

import android.content.Context;
import android.util.TypedValue;

/** Theme attribute lookups (Material's MaterialAttributes). */
public final class ThemeAttrs {
    private ThemeAttrs() {
    }

    /** The theme's value of the attribute; a theme without one is an error of the component that needs it. */
    public static TypedValue resolveOrThrow(Context context, String component, int attribute) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attribute, value, true)) {
            throw new IllegalArgumentException(component + " requires a value for the " + context.getResources().getResourceName(attribute)
                    + " attribute to be set in your app theme.");
        }
        return value;
    }
}
