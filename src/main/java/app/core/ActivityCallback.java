package app.core;

import android.view.ActionMode;

/** The activity that a window delegate tells of its action modes (AppCompat's AppCompatCallback). */
public interface ActivityCallback {
    void onSupportActionModeFinished(ActionMode mode);
}
