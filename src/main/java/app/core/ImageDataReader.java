package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * The encoded image of a ByteBuffer or a ParcelFileDescriptor, decoded from its start on each
 * decode (the buffer's position and the descriptor's offset are left as they are for the next).
 */
public final class ImageDataReader {
    public final ByteBuffer buffer;
    public final ParcelFileDescriptor descriptor;
    public final ArrayList parsers;
    public final Object arrayPool;

    /** kind is the tag of the buffer reader (25). */
    public ImageDataReader(ByteBuffer buffer, ArrayList parsers, Object arrayPool, int kind) {
        this.buffer = buffer;
        this.descriptor = null;
        this.parsers = parsers;
        this.arrayPool = arrayPool;
    }

    public ImageDataReader(ParcelFileDescriptor descriptor, ArrayList parsers, Object arrayPool) {
        this.buffer = null;
        this.descriptor = descriptor;
        this.parsers = parsers;
        this.arrayPool = arrayPool;
    }

    public Bitmap decodeBitmap(BitmapFactory.Options options) throws IOException {
        if (this.buffer != null) {
            ByteBuffer bytes = this.buffer.duplicate();
            bytes.rewind();
            byte[] data = new byte[bytes.remaining()];
            bytes.get(data);
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }
        // The stream is not closed: closing it would close the caller's descriptor.
        FileInputStream stream = new FileInputStream(this.descriptor.getFileDescriptor());
        stream.getChannel().position(0);
        return BitmapFactory.decodeStream(stream, null, options);
    }
}
