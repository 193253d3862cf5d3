package app.core;

/**
 * A path in a file system.
 */
public final class Defaults {
}
