/*
 * Navigation item view whose two getters return fixed bottom-navigation resource ids for the base
 * class to read; the constructor only passes the context up.
 */
package app.core;

import android.content.Context;

import com.pelvalin.kshield.R;

/**
 * Supplies the bottom-navigation margin and item layout resources to NavigationBarItemView.
 */
public final class BottomNavigationItemView extends NavigationBarItemView {
    @Override
    public int getItemDefaultMarginResId() {
        return R.dimen.design_bottom_navigation_margin;
    }

    @Override
    public int getItemLayoutResId() {
        return R.layout.design_bottom_navigation_item;
    }

    public BottomNavigationItemView(Context context) {
        super(context);
    }
}
