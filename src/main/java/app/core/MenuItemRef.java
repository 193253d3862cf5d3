package app.core;

/**
 * A reference to a menu entry: target is the MenuEntry whose action provider it listens to.
 */
public class MenuItemRef {
    public final Object target;

    public MenuItemRef(Object target) {
        this.target = target;
    }
}
