package app.core;

/** What an update check found. */
public abstract class CheckResult {
}
