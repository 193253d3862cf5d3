package app.core;

import android.graphics.ColorSpace;

import java.io.OutputStream;

/** Re-encodes an image, resized and rotated as asked (Fresco's ImageTranscoder); handed in by the pipeline's factory. */
public interface Transcoder {
    TranscodeResult transcode(EncodedPicture image, OutputStream output, RotationSettings rotation, ResizeSettings resize, ColorSpace colorSpace);

    String getId();
}
