package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Listens to a fade; kind 0 is the fade-in of the action mode view (target a
 * PopupVisibilityRunnable): shown at its start, left at full alpha and forgotten at its end.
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
        ((PopupVisibilityRunnable) target).task.modeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        CancellableTask task = ((PopupVisibilityRunnable) target).task;
        task.modeView.setAlpha(1.0f);
        task.fadeAnimation.setListener(null);
        task.fadeAnimation = null;
    }
}
