package app.core;

/** A result that its producer completes later, with a value or a failure. */
public final class PendingResult extends FutureBase {
}
