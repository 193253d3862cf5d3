package app.core;

/**
 * One entry of a MenuBuilder.
 */
public class MenuEntry {
    public final MenuBuilder menu;
    public final CharSequence title;
    public boolean visible = true;

    public MenuEntry(MenuBuilder menu, CharSequence title) {
        this.menu = menu;
        this.title = title;
    }
}
