package app.core;

import android.view.View;

import java.util.WeakHashMap;

/**
 * View helpers (AndroidX's ViewCompat): property animations, one per view for as long as the view lives, and
 * insets requests.
 */
public final class ViewAnimations {
    public static final WeakHashMap viewMap = new WeakHashMap();

    private ViewAnimations() {
    }

    public static ViewAnimation animate(View view) {
        synchronized (viewMap) {
            ViewAnimation animation = (ViewAnimation) viewMap.get(view);
            if (animation == null) {
                animation = new ViewAnimation(view);
                viewMap.put(view, animation);
            }
            return animation;
        }
    }

    /** Asks for the window insets to be dispatched to the view again. */
    public static void requestApplyInsets(View view) {
        view.requestApplyInsets();
    }
}
