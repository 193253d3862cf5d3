/*
 * Reacts to an action provider's visibility change by flagging the owning item's menu as changed
 * and calling its onItemsChanged(true); until menuItem is set, changes are ignored.
 */
package app.core;

import android.view.ActionProvider;

public final class MenuVisibilityListener implements ActionProvider.VisibilityListener {
    public final ActionProvider provider;
    /**
     * Item whose menu gets notified; while null, nothing is notified.
     */
    public MenuItemRef menuItem;

    public MenuVisibilityListener(ActionProviderHost actionProviderHost, ActionProvider actionProvider) {
        this.provider = actionProvider;
    }

    @Override // android.view.ActionProvider.VisibilityListener
    public final void onActionProviderVisibilityChanged(boolean visible) {
        MenuItemRef menuItemRef = this.menuItem;
        if (menuItemRef != null) {
            MenuBuilder menuModel = ((MenuEntry) menuItemRef.target).menu;
            menuModel.itemsChanged = true;
            menuModel.onItemsChanged(true);
        }
    }
}
