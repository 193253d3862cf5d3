package app.core;

/**
 * Names one of two scale modes, FILL or FIT.
 */
public enum ScaleMode {
   FILL,
   FIT;
}
