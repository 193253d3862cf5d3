/*
 * Runs a crossfade between two text views of a host when used as an animator listener. At
 * animation start, the incoming view is made visible at zero alpha. At the end, the host takes the
 * target state and drops its animator reference, and the outgoing view is hidden. The incoming
 * view is then reset to full opacity with no vertical offset.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.TextView;

public final class CrossfadeListener extends AnimatorListenerAdapter {
    public final TextFieldHost host;
    public final int targetState;
    public final TextView goneView;
    public final int textMode;
    public final TextView fadeInView;

    public CrossfadeListener(TextFieldHost host, int targetState, TextView goneView, int textMode, TextView fadeInView) {
        this.host = host;
        this.targetState = targetState;
        this.goneView = goneView;
        this.textMode = textMode;
        this.fadeInView = fadeInView;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        View view = this.fadeInView;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setAlpha(0.0f);
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The host's state changes only when the animation ends, so code reading it mid-animation
        // still sees the old state.
        this.host.state = this.targetState;
        this.host.currentAnimator = null;
        View view;
        if (this.goneView != null) {
            view = this.goneView;
            view.setVisibility(View.INVISIBLE);
            // In text mode 1, hiding the outgoing view also clears the host's hint text, if the
            // host has a hint view.
            if (this.textMode == 1 && this.host.hintView != null) {
                this.host.hintView.setText(null);
            }
        }

        if (this.fadeInView != null) {
            view = this.fadeInView;
            view.setTranslationY(0.0f);
            view.setAlpha(1.0f);
        }

    }
}
