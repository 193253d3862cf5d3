package app.core;

import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The bytes of an encoded picture and its metadata, read on first ensureMetadata: the format
 * from the first bytes; width, height and colour space from the bitmap bounds (-1 and null when
 * they can't be read); for a JPEG the EXIF orientation and the rotation it asks for. Bytes held by a buffer
 * reference are released on close (Fresco's EncodedImage).
 */
public final class EncodedPicture implements Closeable {
    public final byte[] bytes;
    public final SharedReference bufferRef;
    public PictureFormat format;
    public int width = -1;
    public int height = -1;
    public ColorSpace colorSpace;
    public int rotation;
    public int orientation;

    public EncodedPicture(byte[] bytes) {
        this.bytes = bytes;
        this.bufferRef = null;
    }

    public EncodedPicture(SharedReference bufferRef) {
        this.bytes = (byte[]) bufferRef.get();
        this.bufferRef = bufferRef;
    }

    public void ensureMetadata() {
        if (format == null) {
            parseMetadata();
        }
    }

    /** Reads the format and the metadata from the bytes, replacing what was set before. */
    public void parseMetadata() {
        format = detectFormat();
        if (format == PictureFormat.UNKNOWN || format == KnownFormats.BINARY_XML) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        if (options.outWidth > 0 && options.outHeight > 0) {
            width = options.outWidth;
            height = options.outHeight;
        }
        colorSpace = options.outColorSpace;
        if (format == KnownFormats.JPEG) {
            try {
                ExifInterface exif = new ExifInterface(new ByteArrayInputStream(bytes));
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                rotation = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                        : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                        : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            } catch (IOException e) {
                // Without readable EXIF the picture is shown as stored.
            }
        }
    }

    @Override
    public void close() {
        SharedReference.closeSafely(bufferRef);
    }

    private PictureFormat detectFormat() {
        if (startsWith(0, (byte) 0xFF, (byte) 0xD8, (byte) 0xFF)) {
            return KnownFormats.JPEG;
        }
        if (startsWith(0, (byte) 0x89, (byte) 'P', (byte) 'N', (byte) 'G', (byte) 0x0D, (byte) 0x0A, (byte) 0x1A, (byte) 0x0A)) {
            return KnownFormats.PNG;
        }
        if (ascii(0, "GIF87a") || ascii(0, "GIF89a")) {
            return KnownFormats.GIF;
        }
        if (ascii(0, "RIFF") && ascii(8, "WEBP")) {
            // An extended (VP8X) header with the animation flag set marks an animated WebP.
            boolean animated = ascii(12, "VP8X") && bytes.length > 20 && (bytes[20] & 0x02) != 0;
            return animated ? KnownFormats.WEBP_ANIMATED : KnownFormats.WEBP_SIMPLE;
        }
        if (startsWith(0, (byte) 0x03, (byte) 0x00, (byte) 0x08, (byte) 0x00)) {
            return KnownFormats.BINARY_XML;
        }
        return PictureFormat.UNKNOWN;
    }

    private boolean ascii(int offset, String text) {
        return startsWith(offset, text.getBytes(StandardCharsets.US_ASCII));
    }

    private boolean startsWith(int offset, byte... prefix) {
        if (bytes.length < offset + prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (bytes[offset + i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }
}
