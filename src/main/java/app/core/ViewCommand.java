package app.core;

import android.view.View;

/** An accessibility action performed on a view (AndroidX's AccessibilityViewCommand); true when it was done. */
public interface ViewCommand {
    boolean dismissView(View view);
}
