/*
 * Implements Menu over one plain list of MenuEntry objects. Every add overload goes through the
 * four-argument add. Removals, clear and visibility changes report through onItemsChanged, which
 * only marks the visible list stale, and refreshItems rebuilds that list when it is next needed.
 * Shortcut keys and performIdentifierAction find an entry by its shortcut or id and run it,
 * falling back to the callback.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu's entries. items lists the visible ones and is rebuilt by refreshItems once itemsChanged
 * marks it stale. While dispatching is stopped a change is only remembered, and it is reported
 * when dispatching starts again.
 */
public class MenuBuilder implements Menu {
    public final Context context;
    /**
     * Holds every entry, hidden ones too, in the order they were added; the order argument is
     * handed to the entry and never used for sorting here.
     */
    public final ArrayList entries = new ArrayList();
    public final ArrayList items = new ArrayList();
    /**
     * Starts true so the first refreshItems builds the visible list.
     */
    public boolean itemsChanged = true;
    public MenuEntry checkedItem;
    public MenuCallback callback;
    public int showAsAction;
    public boolean dispatchStopped;
    public boolean changedWhileStopped;
    public boolean qwertyMode;

    public MenuBuilder(Context context) {
        this.context = context;
    }

    public MenuEntry add(CharSequence title) {
        return add(0, 0, 0, title);
    }

    public MenuEntry add(int titleRes) {
        return add(0, 0, 0, context.getString(titleRes));
    }

    /**
     * Ids are not checked for uniqueness: findItem and performIdentifierAction see only the first
     * entry with a repeated id, while removeItem drops all of them.
     */
    public MenuEntry add(int groupId, int itemId, int order, CharSequence title) {
        MenuEntry entry = new MenuEntry(this, groupId, itemId, order, title);
        entries.add(entry);
        onItemsChanged(true);
        return entry;
    }

    public MenuEntry add(int groupId, int itemId, int order, int titleRes) {
        return add(groupId, itemId, order, context.getString(titleRes));
    }

    public SubMenu addSubMenu(CharSequence title) {
        return addSubMenu(0, 0, 0, title);
    }

    public SubMenu addSubMenu(int titleRes) {
        return addSubMenu(0, 0, 0, context.getString(titleRes));
    }

    /** Adds an entry that opens a sub-menu, and returns that sub-menu. */
    public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        return new SubMenuModel(this, add(groupId, itemId, order, title));
    }

    public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
        return addSubMenu(groupId, itemId, order, context.getString(titleRes));
    }

    /**
     * Adds one entry for each activity that can handle intent, specific ones first; returns how
     * many. Without FLAG_APPEND_TO_GROUP the group's old entries go first.
     */
    public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller, Intent[] specifics, Intent intent, int flags, MenuItem[] outSpecificItems) {
        PackageManager pm = context.getPackageManager();
        // Queried before the group is cleared, so the old entries are removed only once the new
        // matches are known.
        List<ResolveInfo> found = pm.queryIntentActivityOptions(caller, specifics, intent, 0);
        if ((flags & FLAG_APPEND_TO_GROUP) == 0) {
            removeGroup(groupId);
        }
        for (ResolveInfo info : found) {
            // A negative specificIndex means the activity matched the general intent. The chosen
            // intent is copied so each entry gets its own component.
            Intent target = new Intent(info.specificIndex < 0 ? intent : specifics[info.specificIndex]);
            target.setComponent(new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name));
            MenuItem item = add(groupId, itemId, order, info.loadLabel(pm)).setIcon(info.loadIcon(pm)).setIntent(target);
            // The slot matches the specifics index, so an activity found for specifics[1] is
            // stored in outSpecificItems[1].
            if (outSpecificItems != null && info.specificIndex >= 0) {
                outSpecificItems[info.specificIndex] = item;
            }
        }
        return found.size();
    }

    public void removeItem(int id) {
        // The change is reported even when no entry had this id.
        entries.removeIf(entry -> ((MenuEntry) entry).getItemId() == id);
        onItemsChanged(true);
    }

    public void removeGroup(int groupId) {
        entries.removeIf(entry -> ((MenuEntry) entry).getGroupId() == groupId);
        onItemsChanged(true);
    }

    public void setGroupCheckable(int groupId, boolean checkable, boolean exclusive) {
        // Only checkability changes here, so nothing marks the visible list stale.
        for (Object entry : entries) {
            if (((MenuEntry) entry).getGroupId() == groupId) {
                ((MenuEntry) entry).setCheckable(checkable);
                ((MenuEntry) entry).setExclusiveCheckable(exclusive);
            }
        }
    }

    /**
     * Each matching setVisible call reports its own change, so hiding a group of three reports
     * three times.
     */
    public void setGroupVisible(int groupId, boolean visible) {
        for (Object entry : entries) {
            if (((MenuEntry) entry).getGroupId() == groupId) {
                ((MenuEntry) entry).setVisible(visible);
            }
        }
    }

    public void setGroupEnabled(int groupId, boolean enabled) {
        for (Object entry : entries) {
            if (((MenuEntry) entry).getGroupId() == groupId) {
                ((MenuEntry) entry).setEnabled(enabled);
            }
        }
    }

    public boolean hasVisibleItems() {
        // Reads the entries themselves rather than the cached items, so the answer is right even
        // while that list is stale.
        for (Object entry : entries) {
            if (((MenuEntry) entry).visible) {
                return true;
            }
        }
        return false;
    }

    public MenuItem findItem(int id) {
        for (Object entry : entries) {
            if (((MenuEntry) entry).getItemId() == id) {
                return (MenuEntry) entry;
            }
        }
        return null;
    }

    /**
     * Counts hidden entries too; getItem indexes the same list.
     */
    public int size() {
        return entries.size();
    }

    public MenuItem getItem(int index) {
        return (MenuEntry) entries.get(index);
    }

    /** The menu at the top: this one, or for a sub-menu the root of its parent. */
    public MenuBuilder rootMenu() {
        return this;
    }

    public void close() {
        close(true);
    }

    /** Closes the menu. No presenter shows this model, so there is no popup to dismiss. */
    public void close(boolean closeAllMenus) {
    }

    /** The enabled entry whose shortcut (letter in qwerty mode, else digit) the key types. */
    private MenuEntry shortcutEntry(KeyEvent event) {
        // getUnicodeChar is 0 for keys that type no character, and the typed != 0 test keeps such
        // keys from matching entries whose shortcut is also 0. Only the letter is lowercased, so
        // in qwerty mode Shift+A finds an entry with shortcut 'A', while digits are compared as
        // typed.
        char typed = Character.toLowerCase((char) event.getUnicodeChar());
        for (Object entry : entries) {
            MenuEntry e = (MenuEntry) entry;
            char shortcut = qwertyMode ? Character.toLowerCase(e.getAlphabeticShortcut()) : e.getNumericShortcut();
            if (typed != 0 && shortcut == typed && e.isEnabled()) {
                return e;
            }
        }
        return null;
    }

    public boolean isShortcutKey(int keyCode, KeyEvent event) {
        return shortcutEntry(event) != null;
    }

    public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
        MenuEntry entry = shortcutEntry(event);
        return entry != null && performIdentifierAction(entry.getItemId(), flags);
    }

    /** Runs the enabled entry's click listener or intent, else hands it to the callback. */
    public boolean performIdentifierAction(int id, int flags) {
        MenuItem item = findItem(id);
        if (item == null || !item.isEnabled()) {
            return false;
        }
        // The callback is asked only when invoke returns false.
        return ((MenuEntry) item).invoke() || (callback != null && callback.onMenuItemSelected(this, item));
    }

    public void setQwertyMode(boolean isQwerty) {
        qwertyMode = isQwerty;
    }

    public void clear() {
        entries.clear();
        onItemsChanged(true);
    }

    /**
     * A call made while dispatch is running with structureChanged false changes nothing. While
     * dispatch is stopped, any call is remembered and is later reported as a structural change.
     */
    public void onItemsChanged(boolean structureChanged) {
        if (dispatchStopped) {
            changedWhileStopped = true;
        } else if (structureChanged) {
            itemsChanged = true;
        }
    }

    public void stopDispatchingItemsChanged() {
        // A repeated stop keeps the change already remembered, and one start resumes dispatch
        // however many stops came before it.
        if (!dispatchStopped) {
            dispatchStopped = true;
            changedWhileStopped = false;
        }
    }

    public void startDispatchingItemsChanged() {
        dispatchStopped = false;
        if (changedWhileStopped) {
            changedWhileStopped = false;
            // All changes made while dispatch was stopped are reported as one.
            onItemsChanged(true);
        }
    }

    public void refreshItems() {
        // A clean list is kept as it is. A rebuild keeps the entries in their added order.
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
