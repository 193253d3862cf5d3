/*
 * A menu opened from one entry of a parent menu: it keeps its own header title, icon or view,
 * passes icon changes to that entry, and asks the parent chain for the root.
 */
package app.core;

import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

/**
 * A sub-menu: a menu opened from an entry of its parent menu, with its own header.
 */
public class SubMenuModel extends MenuBuilder implements SubMenu {
    public final MenuBuilder parentMenu;
    private final MenuEntry item;
    public CharSequence headerTitle;
    public Drawable headerIcon;
    public View headerView;

    public SubMenuModel(MenuBuilder parentMenu, MenuEntry item) {
        // The sub-menu shares the parent's context, which the resource-id setters use to resolve
        // titles and icons.
        super(parentMenu.context);
        this.parentMenu = parentMenu;
        this.item = item;
    }

    @Override
    public MenuBuilder rootMenu() {
        // Each parent answers in turn, so a nested sub-menu reports the topmost menu.
        return parentMenu.rootMenu();
    }

    @Override
    public SubMenu setHeaderTitle(int titleRes) {
        return setHeaderTitle(context.getString(titleRes));
    }

    @Override
    public SubMenu setHeaderTitle(CharSequence title) {
        headerTitle = title;
        return this;
    }

    @Override
    public SubMenu setHeaderIcon(int iconRes) {
        return setHeaderIcon(context.getDrawable(iconRes));
    }

    @Override
    public SubMenu setHeaderIcon(Drawable icon) {
        headerIcon = icon;
        return this;
    }

    @Override
    public SubMenu setHeaderView(View view) {
        headerView = view;
        return this;
    }

    @Override
    public void clearHeader() {
        headerTitle = null;
        headerIcon = null;
        headerView = null;
    }

    @Override
    public SubMenu setIcon(int iconRes) {
        // This icon goes on the parent's entry, not on the header; setHeaderIcon sets the header.
        item.setIcon(iconRes);
        return this;
    }

    @Override
    public SubMenu setIcon(Drawable icon) {
        item.setIcon(icon);
        return this;
    }

    @Override
    public MenuEntry getItem() {
        return item;
    }
}
