package app.core;

import android.content.Context;

import java.util.ArrayList;

/**
 * A menu's entries. items lists the visible ones and is rebuilt by refreshItems once itemsChanged
 * marks it stale. While dispatching is stopped a change is only remembered, and it is reported
 * when dispatching starts again.
 */
public class MenuBuilder {
    public final Context context;
    public final ArrayList entries = new ArrayList();
    public final ArrayList items = new ArrayList();
    public boolean itemsChanged = true;
    public MenuEntry checkedItem;
    public MenuCallback callback;
    public int showAsAction;
    public boolean dispatchStopped;
    public boolean changedWhileStopped;

    public MenuBuilder(Context context) {
        this.context = context;
    }

    public MenuEntry add(CharSequence title) {
        MenuEntry entry = new MenuEntry(this, title);
        entries.add(entry);
        onItemsChanged(true);
        return entry;
    }

    public void clear() {
        entries.clear();
        onItemsChanged(true);
    }

    public void onItemsChanged(boolean structureChanged) {
        if (dispatchStopped) {
            changedWhileStopped = true;
        } else if (structureChanged) {
            itemsChanged = true;
        }
    }

    public void stopDispatchingItemsChanged() {
        if (!dispatchStopped) {
            dispatchStopped = true;
            changedWhileStopped = false;
        }
    }

    public void startDispatchingItemsChanged() {
        dispatchStopped = false;
        if (changedWhileStopped) {
            changedWhileStopped = false;
            onItemsChanged(true);
        }
    }

    public void refreshItems() {
        if (!itemsChanged) {
            return;
        }
        items.clear();
        for (Object entry : entries) {
            if (((MenuEntry) entry).visible) {
                items.add(entry);
            }
        }
        itemsChanged = false;
    }
}
