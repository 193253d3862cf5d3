package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import app.core.MenuPresenter;

/**
 * Stand-in for AppCompat's ActionBarContextView (the bar an action mode shows in), with the
 * members the app calls under their shipped names: w the close button, p the menu presenter, ae
 * the title-optional flag, e() the end of the mode's views.
 */
public class ActionBarContextView extends LinearLayout {
    public View w;
    public MenuPresenter p;
    public boolean ae;
    private CharSequence title;
    private CharSequence subtitle;
    private View customView;

    public ActionBarContextView(Context context) {
        super(context);
    }

    public void e() {
        removeAllViews();
        customView = null;
        p = null;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public CharSequence getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(CharSequence subtitle) {
        this.subtitle = subtitle;
    }

    public void setCustomView(View view) {
        if (customView != null) {
            removeView(customView);
        }
        customView = view;
        if (view != null) {
            addView(view);
        }
    }

    public void setTitleOptional(boolean titleOptional) {
        ae = titleOptional;
    }
}
