package app.core;

import android.view.Menu;
import android.view.MenuItem;

/**
 * Told of an action mode's life (AppCompat's ActionMode.Callback, under the names TaggedPair gives it): its menu is
 * created and prepared, an item is clicked, the mode ends.
 */
public interface PanelMenuCallback {
    /** The menu is to be updated before it shows. */
    boolean onCreatePanelMenu(BaseActionMode mode, Menu menu);

    /** The mode starts and its menu is to be filled; false cancels it. */
    boolean onPreparePanelMenu(BaseActionMode mode, Menu menu);

    boolean onMenuItemSelected(BaseActionMode mode, MenuItem item);

    void onActionModeFinished(BaseActionMode mode);
}
