package app.core;

import android.content.Context;
import android.view.View;

/** The native view of a gradient border; a module's view type argument names it. */
public class BorderGradientView extends View {
    public BorderGradientView(Context context) {
        super(context);
    }
}
