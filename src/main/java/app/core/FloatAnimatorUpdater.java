/*
 * Animator listener that, on every frame, drives a navigation bar item's active indicator with the
 * animator's current value and a fixed second value captured at construction.
 */
package app.core;

import android.animation.ValueAnimator;

public final class FloatAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final NavigationBarItemView target;
    public final float value;

    public FloatAnimatorUpdater(NavigationBarItemView target, float value) {
        this.target = target;
        this.value = value;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        Object animatedValue = animation.getAnimatedValue();
        float value = this.value;
        // The cast assumes the animator produces Float values; an animator giving any other value
        // type would throw ClassCastException here.
        target.setActiveIndicatorProgress(((Float) animatedValue).floatValue(), value);
    }
}
