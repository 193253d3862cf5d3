package app.core;

import android.os.Bundle;
import android.view.View;

import app.core.oY;
import app.core.xU;

/**
 * Holds state only. The fields are written and read elsewhere, and nothing here keeps them
 * consistent.
 */
public final class ViewState {
    public oY handler;
    public boolean enabled;
    public xU listener;
    public boolean expanded;
    public ThemeWrapper adapterHolder;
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
