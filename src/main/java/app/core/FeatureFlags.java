package app.core;

import android.view.Choreographer;

/** A frame callback that runs its frame work on each frame it is given (React Native's GuardedFrameCallback). */
public final class FeatureFlags implements Choreographer.FrameCallback {
    public final Runnable frame;

    public FeatureFlags(Runnable frame) {
        this.frame = frame;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        frame.run();
    }
}
