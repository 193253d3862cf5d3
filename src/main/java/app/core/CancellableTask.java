package app.core;

import android.view.ActionMode;

/** AppCompat's activity delegate (AppCompatDelegateImpl): here its handling of the back key. */
public class CancellableTask {
    /** The action mode on screen, if any. */
    public ActionMode actionMode;

    /** A back press finishes the action mode on screen; returns whether it took the press. */
    public boolean handleBack() {
        if (this.actionMode == null) {
            return false;
        }
        this.actionMode.finish();
        return true;
    }
}
