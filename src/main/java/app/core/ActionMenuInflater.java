package app.core;

import android.content.Context;
import android.view.MenuInflater;

/**
 * Inflates menu resources for an action mode.
 */
public class ActionMenuInflater extends MenuInflater {
    public ActionMenuInflater(Context context) {
        super(context);
    }
}
