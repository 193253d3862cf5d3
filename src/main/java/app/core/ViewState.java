/*
 * Mutable holder with public fields and no methods. Callers read and write its menu, presenter,
 * views, flags, saved Bundle and four integer coordinates directly.
 */
package app.core;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;

public final class ViewState {
    public int featureId;
    public MenuBuilder menu;
    public boolean enabled;
    public MenuHost listMenuPresenter;
    public boolean expanded;
    public ContextThemeWrapper listPresenterContext;
    public PopupContentFrame decorView;
    public View primaryView;
    public View secondaryView;
    public boolean visible;
    public boolean pressed;
    public boolean selected;
    public Bundle savedState;
    /**
     * The coordinates start at 0 and the references at null until callers assign them.
     */
    public int startX;
    public int startY;
    public int endX;
    public int endY;
}
