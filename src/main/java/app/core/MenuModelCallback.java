package app.core;

/** Told when a presenter opens a submenu or closes a menu (AppCompat's MenuPresenter.Callback). */
public interface MenuModelCallback {
    boolean onMenuOpened(MenuModel subMenu);

    void onItemChanged(MenuModel menu, boolean allMenusAreClosing);
}
