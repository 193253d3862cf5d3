package app.core;

/** Gives the transcoder for an image format (Fresco's ImageTranscoderFactory). */
public interface TranscoderFactory {
    Transcoder createImageTranscoder(PictureFormat imageFormat, boolean resizingEnabled);
}
