package app.core;

/** The download ended with nothing new. */
public final class DownloadCompleteEvent extends StateEvent {
    public DownloadCompleteEvent() {
        super(StateEventType.DownloadComplete);
    }
}
