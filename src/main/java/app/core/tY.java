package app.core;

import java.util.concurrent.CopyOnWriteArrayList;

/** A menu host's providers (MenuHostHelper): the menu is rebuilt whenever they change. */
public final class tY {
    public final Runnable onInvalidateMenu;
    public final CopyOnWriteArrayList providers = new CopyOnWriteArrayList();

    public tY(Runnable onInvalidateMenu) {
        this.onInvalidateMenu = onInvalidateMenu;
    }

    /** Removes the provider and has the menu rebuilt. */
    public final void b(MenuItemProvider provider) {
        this.providers.remove(provider);
        this.onInvalidateMenu.run();
    }
}
