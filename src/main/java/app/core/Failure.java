package app.core;

/** The failed outcome that a callback API reports. */
public final class Failure {
}
