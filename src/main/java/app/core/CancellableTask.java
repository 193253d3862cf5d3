package app.core;

import android.os.Build;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import android.window.OnBackInvokedDispatcher;

/**
 * A window's panels and action mode (the AppCompat window delegate, AppCompatDelegateImpl). Panels are kept by
 * feature id: 0 the options panel, 108 the action bar's menu.
 */
public class CancellableTask {
    public final Window window;
    public ViewState[] panels = new ViewState[0];
    public int pendingPanelFeatures;
    public boolean invalidatePosted;
    public PopupWindow popup;
    public View modeView;
    public View anchorView;
    public boolean fadeEnabled;
    public ViewAnimation fadeAnimation;
    public boolean hasActionBar;
    public boolean destroyed;

    /** The action mode on screen, if any. */
    public ActionMode actionMode;
    public boolean closingActionMenu;
    /** The window's content parent, under its decor. */
    public ViewGroup subDecor;
    /** Shows the action mode's popup; posted on the decor view. */
    public Runnable showActionModePopup;
    /** The activity, told when an action mode ends. */
    public ActivityCallback appCompatCallback;
    /** Registered on the window from Android 13 while an action mode is on screen. */
    public BackInvokedCallback backCallback;

    public CancellableTask(Window window) {
        this.window = window;
    }

    public ViewState getPanelState(int featureId) {
        if (panels.length <= featureId) {
            ViewState[] grown = new ViewState[featureId + 1];
            System.arraycopy(panels, 0, grown, 0, panels.length);
            panels = grown;
        }
        if (panels[featureId] == null) {
            panels[featureId] = new ViewState();
            panels[featureId].featureId = featureId;
        }
        return panels[featureId];
    }

    /** Empties the panel's menu so that it is filled again before it next shows. */
    public void invalidatePanel(int featureId) {
        ViewState panel = getPanelState(featureId);
        if (panel.menu != null) {
            panel.menu.clear();
        }
    }

    /** Takes the panel's view off the window if it is open (telling the callback when asked), and marks it closed. */
    public void closePanel(ViewState panel, boolean doCallback) {
        if (panel.visible && panel.decorView != null) {
            window.getWindowManager().removeView(panel.decorView);
            if (doCallback) {
                callOnPanelClosed(panel.featureId, panel, panel.menu);
            }
        }
        panel.visible = false;
        panel.primaryView = null;
    }

    /** Tells the window's callback that an open panel closed, unless this delegate is destroyed. */
    public void callOnPanelClosed(int featureId, ViewState panel, Menu menu) {
        if (panel != null && !panel.visible) {
            return;
        }
        Window.Callback callback = window.getCallback();
        if (!destroyed && callback != null) {
            callback.onPanelClosed(featureId, menu);
        }
    }

    /** Back, on release, closes the open options panel. True when the event was used. */
    public boolean handleKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            ViewState panel = getPanelState(0);
            if (panel.visible) {
                closePanel(panel, true);
                return true;
            }
        }
        return false;
    }

    /**
     * From Android 13 back presses reach the window's dispatcher rather than the activity: the back callback is
     * registered while an action mode is on screen and unregistered once none is.
     */
    public void refreshBackCallback() {
        if (Build.VERSION.SDK_INT < 33) {
            return;
        }
        OnBackInvokedDispatcher dispatcher = window.getOnBackInvokedDispatcher();
        if (actionMode != null && backCallback == null) {
            backCallback = new BackInvokedCallback(0, this);
            dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, backCallback);
        } else if (actionMode == null && backCallback != null) {
            dispatcher.unregisterOnBackInvokedCallback(backCallback);
            backCallback = null;
        }
    }

    /** A back press finishes the action mode on screen; returns whether it took the press. */
    public boolean handleBack() {
        if (this.actionMode == null) {
            return false;
        }
        this.actionMode.finish();
        return true;
    }

    /** The action bar's menu closed: the window's callback hears of it once, even if it closes the menu again. */
    public void notifyChanged(MenuBuilder menu) {
        if (closingActionMenu) {
            return;
        }
        closingActionMenu = true;
        Window.Callback callback = window.getCallback();
        if (callback != null) {
            callback.onPanelClosed(108, menu);
        }
        closingActionMenu = false;
    }
}
