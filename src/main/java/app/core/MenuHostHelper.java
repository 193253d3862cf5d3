package app.core;

import java.util.concurrent.CopyOnWriteArrayList;

/** A menu host's providers: the menu is rebuilt whenever they change. */
public final class MenuHostHelper {
    public final Runnable onInvalidateMenu;
    public final CopyOnWriteArrayList providers = new CopyOnWriteArrayList();

    public MenuHostHelper(Runnable onInvalidateMenu) {
        this.onInvalidateMenu = onInvalidateMenu;
    }

    /** Removes the provider and has the menu rebuilt. */
    public final void removeMenuProvider(MenuItemProvider provider) {
        this.providers.remove(provider);
        this.onInvalidateMenu.run();
    }
}
