/*
 * Content frame for a popup that gives the popup object the first look at key events and closes
 * its panel when a touch starts well outside the frame.
 */
package app.core;

import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.ContentFrameLayout;

public final class PopupContentFrame extends ContentFrameLayout {
    public final CancellableTask popup;

    public PopupContentFrame(CancellableTask popup, ContextThemeWrapper themeWrapper) {
        super(themeWrapper, null);
        this.popup = popup;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // The popup handles the key first, and normal dispatch runs only when the popup returns
        // false.
        return this.popup.handleKeyEvent(keyEvent) || super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        int x;
        int y;
        // A touch-down more than 5 px outside the frame closes panel 0 and consumes the
        // event. With width 100, x = 106 closes the panel and x = 105 does not.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && ((x = (int) motionEvent.getX()) < -5 || (y = (int) motionEvent.getY()) < -5 || x > getWidth() + 5 || y > getHeight() + 5)) {
            CancellableTask cancellableTask = this.popup;
            cancellableTask.closePanel(cancellableTask.getPanelState(0), true);
            return true;
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public final void setBackgroundResource(int i) {
        // Resolves the drawable through DataConfigParser.loadDrawable rather than the view's own
        // resource lookup.
        setBackgroundDrawable(DataConfigParser.loadDrawable(getContext(), i));
    }
}
