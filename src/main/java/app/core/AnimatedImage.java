package app.core;

/** A decoded animation: how many frames it has and how often it loops, 0 meaning forever (Fresco's AnimatedImage). */
public interface AnimatedImage {
    int frameCount();

    int loopCount();
}
