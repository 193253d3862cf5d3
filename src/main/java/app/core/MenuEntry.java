/*
 * Adds a group, id, order and title to an action menu item and keeps visibility in its own field,
 * so each visibility change tells the owning MenuBuilder that its visible list is stale.
 */
package app.core;

import android.view.MenuItem;

import androidx.appcompat.view.menu.ActionMenuItem;

/**
 * One entry of a MenuBuilder; a MenuItem with its group, id and order.
 */
public class MenuEntry extends ActionMenuItem {
    public final MenuBuilder menu;
    public final CharSequence title;
    public boolean visible = true;

    public MenuEntry(MenuBuilder menu, CharSequence title) {
        this(menu, 0, 0, 0, title);
    }

    public MenuEntry(MenuBuilder menu, int groupId, int itemId, int order, CharSequence title) {
        // The zero is the category order.
        super(menu.context, groupId, itemId, 0, order, title);
        this.menu = menu;
        // Kept in its own field so MenuItemView can show it.
        this.title = title;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public MenuItem setVisible(boolean visible) {
        this.visible = visible;
        menu.onItemsChanged(true);
        return this;
    }
}
