package app.core;

/** The job that transforms one encoded image as it arrives (Fresco's JobScheduler.JobRunnable). */
public interface TranscodeCallback {
    void transcodeImage(EncodedPicture image, int status);
}
