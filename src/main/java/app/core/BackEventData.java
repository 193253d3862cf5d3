package app.core;

/** One event of a back gesture (androidx.activity's BackEventCompat), handed to the callbacks. */
public final class BackEventData {
}
