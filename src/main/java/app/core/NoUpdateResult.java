package app.core;

/** The check found no update. */
public final class NoUpdateResult extends CheckResult {
}
