package app.core;

/**
 * What a TintApplier tints on behalf of its host.
 */
public interface TintTarget {
}
