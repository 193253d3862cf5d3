package app.core;

/** A bottom navigation bar and the listener told of item selections (Material's NavigationBarView). */
public final class NavigationHolder {
    public ItemSelector selector;
}
