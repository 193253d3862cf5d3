package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A row of a menu list (layout abc_list_menu_item_layout); shows its entry's title.
 */
public class MenuItemView extends TextView {
    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(MenuEntry entry) {
        setText(entry.title);
    }
}
