/*
 * Marks the start of a download by tagging the base event with StateEventType.Download.
 */
package app.core;

/** A download starts. */
public final class DownloadStartEvent extends StateEvent {
    public DownloadStartEvent() {
        super(StateEventType.Download);
    }
}
