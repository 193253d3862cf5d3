package app.core;

import android.view.MenuItem;

/**
 * Receives a menu's events: an item selected and a change of the menu's mode.
 */
public interface MenuCallback {
    boolean onMenuItemSelected(MenuBuilder menu, MenuItem item);

    void onMenuModeChange(MenuBuilder menu);
}
