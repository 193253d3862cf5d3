/*
 * List adapter that shows the host menu's items while hiding the checked one. syncCheckedPosition
 * finds that item's index, and getCount and getItem shift around it. notifyDataSetChanged resyncs
 * the index before listeners are told, so counts and positions match the current menu.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelvalin.kshield.R;

import java.util.ArrayList;

public final class MenuAdapter extends BaseAdapter {
    /**
     * Index of the checked item in menu.items, or -1 when none is checked or it is not in the
     * list.
     */
    public int checkedPosition = -1;
    public final MenuHost host;

    public MenuAdapter(MenuHost host) {
        this.host = host;
        syncCheckedPosition();
    }

    public final void syncCheckedPosition() {
        MenuBuilder menu = this.host.menu;
        MenuEntry checkedItem = menu.checkedItem;
        if (checkedItem != null) {
            menu.refreshItems();
            ArrayList nonActionItems = menu.items;
            int size = nonActionItems.size();
            for (int i = 0; i < size; i++) {
                // Matching is by identity, not equals.
                if (nonActionItems.get(i) == checkedItem) {
                    this.checkedPosition = i;
                    return;
                }
            }
        }
        this.checkedPosition = -1;
    }

    @Override // android.widget.Adapter
    public final MenuEntry getItem(int position) {
        this.host.menu.refreshItems();
        ArrayList nonActionItems = this.host.menu.items;
        int checked = this.checkedPosition;
        // Positions at or after the hidden item move up by one; with items A, B, C, D and B
        // checked at 1, positions 0, 1, 2 give A, C, D.
        if (checked >= 0 && position >= checked) {
            position++;
        }
        return (MenuEntry) nonActionItems.get(position);
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        this.host.menu.refreshItems();
        int size = this.host.menu.items.size();
        if (this.checkedPosition < 0) {
            return size;
        }
        // One fewer row than items while an item is hidden.
        return size - 1;
    }

    @Override // android.widget.Adapter
    public final long getItemId(int position) {
        return position;
    }

    @Override // android.widget.Adapter
    public final View getView(int position, View view, ViewGroup viewGroup) {
        // Inflates a new row only when no recycled view is given; the view is then cast to
        // MenuItemView, so the layout's root must be one.
        if (view == null) {
            view = this.host.inflater.inflate(R.layout.abc_list_menu_item_layout, viewGroup, false);
        }
        ((MenuItemView) view).bind(getItem(position));
        return view;
    }

    @Override // android.widget.BaseAdapter
    public final void notifyDataSetChanged() {
        syncCheckedPosition();
        super.notifyDataSetChanged();
    }
}
