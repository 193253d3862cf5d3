package app.core;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;

/**
 * Holds state only. The fields are written and read elsewhere, and nothing here keeps them
 * consistent.
 */
public final class ViewState {
    public int featureId;
    public MenuBuilder handler;
    public boolean enabled;
    public MenuHost listener;
    public boolean expanded;
    public ContextThemeWrapper adapterHolder;
    public PopupContentFrame rowState;
    public View primaryView;
    public View secondaryView;
    public boolean visible;
    public boolean pressed;
    public boolean selected;
    public Bundle savedState;
    public int startX;
    public int startY;
    public int endX;
    public int endY;
}
