package app.core;

import android.view.View;

/** Default bodies of TouchHandlerHooks. */
public final class TouchHandlerHookDefaults {
    private TouchHandlerHookDefaults() {
    }

    /** A native view's handler may activate once the view shows as pressed. */
    public static boolean canActivate(View view) {
        return view.isPressed();
    }
}
