package app.core;

import android.view.MenuItem;

/**
 * What an action mode's owner is told: its menu is to be filled, an item was clicked, it ended.
 */
public interface ActionModeCallback {
    boolean onActionItemClicked(BaseActionMode mode, MenuItem item);

    boolean onPrepareActionMode(BaseActionMode mode, MenuBuilder menu);

    void onDestroyActionMode(BaseActionMode mode);
}
