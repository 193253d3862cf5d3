package app.core;

/**
 * Presents an action mode's menu in its bar; items that do not fit go to the overflow list.
 */
public class MenuPresenter {
    public boolean overflowShown;
    public MenuBuilder menu;
    /** The item id of the sub-menu last opened from the bar. */
    public int openSubMenuId;
    public MenuPresenterCallback callback;

    public boolean showOverflowMenu() {
        overflowShown = true;
        return true;
    }
}
