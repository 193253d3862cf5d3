package androidx.fragment.app;

import android.app.Dialog;

/** A fragment shown in a dialog, or in its container when it does not show one (an R8 name: DialogFragment). */
public class g extends m {
    public boolean mShowsDialog = true;
    public Dialog mDialog;
}
