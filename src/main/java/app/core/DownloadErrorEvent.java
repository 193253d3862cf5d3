package app.core;

/** The download failed, with its message. */
public final class DownloadErrorEvent extends StateEvent {
    public final String message;

    public DownloadErrorEvent(String message) {
        super(StateEventType.DownloadError);
        this.message = message;
    }
}
