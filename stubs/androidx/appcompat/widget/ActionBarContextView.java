package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import app.core.MenuPresenter;

/**
 * Stand-in for AppCompat's ActionBarContextView (the bar an action mode shows in): the close
 * button, the menu presenter, the title-optional flag and killMode(), the end of the mode's views.
 */
public class ActionBarContextView extends LinearLayout {
    public View mClose;
    public MenuPresenter mActionMenuPresenter;
    public boolean mTitleOptional;
    private CharSequence title;
    private CharSequence subtitle;
    private View customView;

    public ActionBarContextView(Context context) {
        super(context);
    }

    public void killMode() {
        removeAllViews();
        customView = null;
        mActionMenuPresenter = null;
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
        mTitleOptional = titleOptional;
    }
}
