package app.core;

import android.view.View;

/** Default bodies of TouchHandlerHooks (an R8 name). */
public final class bi0 {
    private bi0() {
    }

    /** A native view's handler may activate once the view shows as pressed. */
    public static boolean e(View view) {
        return view.isPressed();
    }
}
