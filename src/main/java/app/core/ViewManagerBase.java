package app.core;

import android.view.ViewGroup;

/** A React view group: React's layout places its children, so Android's layout pass moves none. */
public class ViewManagerBase extends ViewGroup {
    public ViewManagerBase(ThemedContext context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }
}
