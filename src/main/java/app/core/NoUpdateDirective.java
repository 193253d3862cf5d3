package app.core;

/** No update is available. */
public final class NoUpdateDirective extends UpdateDirective {
}
