package app.core;

/** Adds items to a menu host's menu. */
public interface MenuItemProvider {
}
