package app.core;

/** Told when a menu presenter opens a submenu or closes a menu. */
public interface MenuPresenterCallback {
    boolean openSubMenu(MenuBuilder menu);

    void closeMenu(MenuBuilder menu, boolean allMenusAreClosing);
}
