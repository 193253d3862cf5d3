/*
 * Wraps one view's ViewPropertyAnimator; the setters return this wrapper so calls can be chained.
 */
package app.core;

import android.animation.Animator;
import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * An animation of a view's properties.
 */
public final class ViewAnimation {
    public final ViewPropertyAnimator animator;

    public ViewAnimation(View view) {
        this.animator = view.animate();
    }

    public ViewAnimation alpha(float value) {
        animator.alpha(value);
        return this;
    }

    public ViewAnimation setListener(Animator.AnimatorListener listener) {
        animator.setListener(listener);
        return this;
    }

    /**
     * Cancelling stops any running or pending property animation on the view.
     */
    public void cancel() {
        animator.cancel();
    }
}
