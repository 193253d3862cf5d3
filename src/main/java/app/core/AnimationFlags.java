package app.core;

/** The work scheduled for an animated node's next run: whether it is scheduled, and its pending update and flush. */
public final class AnimationFlags {
    public final NativeAnimatedNode node;
    public boolean scheduled;
    public boolean updatePending;
    public boolean flushPending;

    public AnimationFlags(NativeAnimatedNode node) {
        this.node = node;
    }
}
