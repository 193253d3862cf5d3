package app.core;

/** The job that transforms one encoded image as it arrives (Fresco's JobScheduler.JobRunnable). */
public interface TranscodeCallback {
    void transcodeImage(EncodedImageRef image, int status);
}
