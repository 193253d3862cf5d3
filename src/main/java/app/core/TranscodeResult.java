package app.core;

/** Outcome of a transcode: status 0 resized, 1 not resized, 2 error (Fresco's ImageTranscodeResult). */
public final class TranscodeResult {
    public final int status;

    public TranscodeResult(int status) {
        this.status = status;
    }
}
