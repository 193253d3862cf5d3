package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewParent;

/**
 * Listens to a fade of the action mode view. Kind 0 is the fade-in (target a PopupVisibilityRunnable): shown at its
 * start, left at full alpha and forgotten at its end. Kind 2 is the fade-out when the mode finishes (target the
 * kind-7 TaggedPair whose secondary is the window delegate): at its end the view is hidden, its popup dismissed and
 * insets are asked for again.
 */
public final class FadeListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object target;

    public FadeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (kind == 0) {
            ((PopupVisibilityRunnable) target).task.modeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (kind == 2) {
            CancellableTask task = (CancellableTask) ((TaggedPair) target).secondary;
            task.modeView.setVisibility(View.GONE);
            ViewParent parent = task.modeView.getParent();
            if (task.popup != null) {
                task.popup.dismiss();
            } else if (parent instanceof View) {
                ViewAnimations.requestApplyInsets((View) parent);
            }
            task.fadeAnimation.setListener(null);
            task.fadeAnimation = null;
            ViewAnimations.requestApplyInsets(task.subDecor);
            return;
        }
        CancellableTask task = ((PopupVisibilityRunnable) target).task;
        task.modeView.setAlpha(1.0f);
        task.fadeAnimation.setListener(null);
        task.fadeAnimation = null;
    }
}
