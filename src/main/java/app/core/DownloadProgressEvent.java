package app.core;

/** The download goes on; progress is the part done, from 0 to 1. */
public final class DownloadProgressEvent extends StateEvent {
    public final double progress;

    public DownloadProgressEvent(double progress) {
        super(StateEventType.DownloadProgress);
        this.progress = progress;
    }
}
