/*
 * Keeps a view in the scene root's overlay during a fade and takes it out afterwards, acting as
 * both an animator listener and a transition listener. A reverse animation start adds the view to
 * the overlay and tags tagTarget with it. A forward animation end, the one-argument animation end
 * and a transition cancel all remove the view and clear the tag. Pausing and resuming the animator
 * take the view out of the overlay and put it back. overlayAttached records whether a removal is
 * still pending.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.Transition;

import com.pelvalin.kshield.R;

public final class OverlayTransitionListener extends AnimatorListenerAdapter implements Transition.TransitionListener {
    /**
     * Starts true, so a cancel before any animation callback still removes the view; cleared by
     * removeOverlayView and set again on a reverse start.
     */
    public boolean overlayAttached = true;
    public final View transitioningView;
    public final View tagTarget;
    public final ViewGroup sceneRoot;
    public final CancellableFade transition;

    public OverlayTransitionListener(CancellableFade transition, ViewGroup sceneRoot, View transitioningView, View tagTarget) {
        this.transition = transition;
        this.sceneRoot = sceneRoot;
        this.transitioningView = transitioningView;
        this.tagTarget = tagTarget;
    }

    public final void removeOverlayView() {
        // The tag is cleared first, so tagTarget no longer points at a view that is leaving the
        // overlay.
        this.tagTarget.setTag(R.id.save_overlay_view, null);
        this.sceneRoot.getOverlay().remove(this.transitioningView);
        this.overlayAttached = false;
    }

    @Override // androidx.transition.Transition.TransitionListener
    public final void onTransitionCancel(Transition sceneTransition) {
        // Skips a second removal once an animation end has already removed the view.
        if (this.overlayAttached) {
            removeOverlayView();
        }
    }

    @Override // androidx.transition.Transition.TransitionListener
    public final void onTransitionEnd(Transition sceneTransition) {
        // Only detaches this listener; removing the view from the overlay is left to the animator
        // callbacks.
        sceneTransition.removeListener(this);
    }

    @Override // androidx.transition.Transition.TransitionListener
    public final void onTransitionPause(Transition sceneTransition) {
    }

    @Override // androidx.transition.Transition.TransitionListener
    public final void onTransitionResume(Transition sceneTransition) {
    }

    @Override // androidx.transition.Transition.TransitionListener
    public final void onTransitionStart(Transition sceneTransition) {
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        removeOverlayView();
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationPause(Animator animator) {
        // Unlike removeOverlayView, this keeps the tag and overlayAttached, so a later resume or
        // cancel still sees the view as owned.
        this.sceneRoot.getOverlay().remove(this.transitioningView);
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationResume(Animator animator) {
        // A view that gained another parent while paused is not added back; the transition is
        // cancelled instead.
        if (this.transitioningView.getParent() == null) {
            this.sceneRoot.getOverlay().add(this.transitioningView);
        } else {
            this.transition.cancel();
        }
    }

    @Override
    public final void onAnimationStart(Animator animator, boolean isReverse) {
        // Only a reverse start adds the view and the tag; forward starts do nothing.
        if (!isReverse) {
            return;
        }
        this.tagTarget.setTag(R.id.save_overlay_view, this.transitioningView);
        this.sceneRoot.getOverlay().add(this.transitioningView);
        this.overlayAttached = true;
    }

    @Override
    public final void onAnimationEnd(Animator animator, boolean isReverse) {
        // Reverse ends keep the view in the overlay; only a forward end removes it.
        if (isReverse) {
            return;
        }
        removeOverlayView();
    }
}
