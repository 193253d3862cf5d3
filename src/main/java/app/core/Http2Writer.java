package app.core;

import java.io.IOException;
import java.io.OutputStream;

/** Writes the HTTP/2 frames of a connection's streams to its output (OkHttp's Http2Writer). */
public final class Http2Writer {
    /** The largest frame payload a peer accepts until its settings say otherwise. */
    public static final int MAX_FRAME_SIZE = 16384;
    private final OutputStream out;

    public Http2Writer(OutputStream out) {
        this.out = out;
    }

    /**
     * Sends byteCount bytes of source as DATA frames of at most MAX_FRAME_SIZE bytes, each after a
     * 9-byte header (length, type 0, flags, stream id); the last one carries END_STREAM (flag 1)
     * when outFinished is set. A null source with no bytes sends one empty frame.
     */
    public final synchronized void data(int streamId, boolean outFinished, SegmentedBuffer source, long byteCount) {
        try {
            do {
                int length = (int) Math.min(byteCount, MAX_FRAME_SIZE);
                byteCount -= length;
                int flags = outFinished && byteCount == 0L ? 1 : 0;
                out.write(new byte[] {(byte) (length >>> 16), (byte) (length >>> 8), (byte) length, 0, (byte) flags,
                        (byte) ((streamId >>> 24) & 0x7f), (byte) (streamId >>> 16), (byte) (streamId >>> 8), (byte) streamId});
                if (length > 0) {
                    out.write(source.readByteArray(length));
                }
            } while (byteCount > 0L);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public final synchronized void flush() {
        try {
            out.flush();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
