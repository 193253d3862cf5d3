package app.core;

/**
 * The native side of React Native's animations: its frame callback, posted once to the choreographer, and the
 * update and flush of its animated values.
 */
public final class NativeAnimatedNode {
    public final FeatureFlags frameCallback;
    public boolean frameCallbackPosted;
    public final Runnable update;
    public final Runnable flush;

    public NativeAnimatedNode(FeatureFlags frameCallback, Runnable update, Runnable flush) {
        this.frameCallback = frameCallback;
        this.update = update;
        this.flush = flush;
    }

    public static void performUpdate(NativeAnimatedNode node) {
        node.update.run();
    }

    public static void performFlush(NativeAnimatedNode node) {
        node.flush.run();
    }
}
