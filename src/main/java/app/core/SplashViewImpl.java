package app.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The splash screen's view before Android 12 (core-splashscreen's ViewImpl): a view laid over the
 * activity's window until it is removed.
 */
public class SplashViewImpl {
    public final Activity activity;
    public View splashView;

    public SplashViewImpl(Activity activity) {
        this.activity = activity;
    }

    /** Creates the splash view and lays it over the window's content. */
    public void initialize() {
        splashView = new FrameLayout(activity);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(splashView);
    }

    public View getView() {
        return splashView;
    }

    public void removeView() {
        ViewGroup parent = (ViewGroup) splashView.getParent();
        if (parent != null) {
            parent.removeView(splashView);
        }
    }
}
