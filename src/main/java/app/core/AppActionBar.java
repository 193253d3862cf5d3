package app.core;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;
import androidx.appcompat.widget.ActionBarOverlayLayout;

/**
 * The window's action bar as far as action modes go: the mode shown, its context view, and a mode
 * whose end is deferred while the bar is hidden.
 */
public class AppActionBar {
    public final Context context;
    public final ActionBarContextView contextView;
    public final ActionBarOverlayLayout overlayLayout;
    public BaseActionMode actionMode;
    public boolean deferActionModeDestroy;
    public BaseActionMode deferredActionMode;
    public TaggedPair deferredCallback;
    public boolean hideOnContentScroll;

    public AppActionBar(Context context, ActionBarContextView contextView, ActionBarOverlayLayout overlayLayout) {
        this.context = context;
        this.contextView = contextView;
        this.overlayLayout = overlayLayout;
    }

    /** Shows the context view for an action mode, or hides it when the mode ends. */
    public void animateToMode(boolean toActionMode) {
        contextView.setVisibility(toActionMode ? View.VISIBLE : View.GONE);
    }
}
