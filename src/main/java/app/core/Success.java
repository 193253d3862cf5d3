package app.core;

/** The successful outcome that a callback API reports. */
public final class Success {
}
