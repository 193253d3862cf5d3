package app.core;

import android.animation.ValueAnimator;

public final class FloatAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final AnimatedTarget target;
    public final float value;

    public FloatAnimatorUpdater(AnimatedTarget target, float value) {
        this.target = target;
        this.value = value;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        Object animatedValue = animation.getAnimatedValue();
        float value = this.value;
        // The animator must produce Float values; the cast fails otherwise. The stored value is
        // passed unchanged on every frame.
        target.update(((Float) animatedValue).floatValue(), value);
    }
}
