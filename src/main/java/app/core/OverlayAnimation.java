/*
 * Wraps one animation in an AnimationSet and keeps the child's view transition open until the
 * animation has finished and a follow-up run ends it. Each drawn frame sets repeatPending. run
 * reposts itself on the parent's queue for as long as frames keep arriving. When the animation
 * ends, a run is scheduled through ViewCallbacks. That run calls endViewTransition and sets
 * transitionDone, after which getTransformation returns false.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;

public final class OverlayAnimation extends AnimationSet implements Runnable {
    public final ViewGroup parent;
    public final View child;
    public boolean animationEnded;
    public boolean transitionDone;
    public boolean repeatPending = true;

    public OverlayAnimation(Animation animation, ViewGroup parent, View child) {
        // With false, the set does not share its interpolator, so the added animation keeps its
        // own.
        super(false);
        this.parent = parent;
        this.child = child;
        this.addAnimation(animation);
        // Starts the polling loop. repeatPending starts true, so the first run always reposts.
        parent.post(this);
    }

    @Override
    public final boolean getTransformation(long time, Transformation transformation) {
        // Tells run that a frame was drawn since its last check.
        this.repeatPending = true;
        if (this.animationEnded) {
            // After the animation ends, this keeps returning true so the child stays drawn until
            // run has ended the transition.
            return !this.transitionDone;
        } else {
            if (!super.getTransformation(time, transformation)) {
                this.animationEnded = true;
                ViewCallbacks.schedule(this.parent, this);
            }
            return true;
        }
    }

    @Override
    public final void run() {
        // If no frame arrived between two runs (repeatPending still false), or the animation has
        // ended, the transition is ended instead of reposted.
        if (!this.animationEnded && this.repeatPending) {
            this.repeatPending = false;
            this.parent.post(this);
        } else {
            this.parent.endViewTransition(this.child);
            this.transitionDone = true;
        }
    }

    @Override
    public final boolean getTransformation(long time, Transformation transformation, float scale) {
        // Same logic as the two-argument variant, forwarding scale.
        this.repeatPending = true;
        if (this.animationEnded) {
            return !this.transitionDone;
        } else {
            if (!super.getTransformation(time, transformation, scale)) {
                animationEnded = true;
                ViewCallbacks.schedule(this.parent, this);
            }
            return true;
        }
    }
}
