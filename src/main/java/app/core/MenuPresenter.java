package app.core;

/**
 * Presents an action mode's menu in its bar; items that do not fit go to the overflow list.
 */
public class MenuPresenter {
    public boolean overflowShown;

    public boolean showOverflowMenu() {
        overflowShown = true;
        return true;
    }
}
