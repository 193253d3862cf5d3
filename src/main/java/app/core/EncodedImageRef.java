package app.core;

import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;

import java.io.Closeable;

/** Encoded image bytes, with the format, size and colour space read from them (Fresco's EncodedImage). */
public final class EncodedImageRef implements Closeable {
    public final BufferRef bufferRef;
    public String imageFormat;
    public ColorSpace encodingHint;
    public int width = -1;
    public int height = -1;
    private boolean parsed;

    public EncodedImageRef(BufferRef bufferRef) {
        this.bufferRef = bufferRef;
    }

    public byte[] getBytes() {
        return (byte[]) bufferRef.get();
    }

    public void parseMetadataIfNeeded() {
        if (!parsed) {
            parseMetadata();
        }
    }

    /** Reads the image's header; a format the bytes do not tell keeps the one set before. */
    public void parseMetadata() {
        byte[] bytes = getBytes();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        if (options.outMimeType != null) {
            imageFormat = options.outMimeType;
        }
        width = options.outWidth;
        height = options.outHeight;
        encodingHint = options.outColorSpace;
        parsed = true;
    }

    @Override
    public void close() {
        bufferRef.close();
    }
}
