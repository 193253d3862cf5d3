package app.core;

import android.graphics.Rect;
import android.view.ViewGroup;

/** Layout parameters of a list item (RecyclerView's LayoutParams): margins plus the decorations' insets. */
public class ItemLayoutParams extends ViewGroup.MarginLayoutParams {
    public final Rect decorInsets = new Rect();

    public ItemLayoutParams(int width, int height) {
        super(width, height);
    }
}
