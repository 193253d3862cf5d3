/*
 * Buffers outgoing bytes for one HTTP/2 stream and writes them as data frames that fit the
 * stream's flow-control window. write appends to the buffer and sends frames while at least 16384
 * bytes are pending. flush drains the buffer completely, and close sends the remainder with the
 * end-of-stream flag, then marks the sink closed and lets the stream finish. sendFrame waits for
 * window space and reserves bytes under the stream's monitor, but writes the frame outside it.
 */
package app.core;

import java.io.InterruptedIOException;

import kotlin.jvm.internal.Intrinsics;

public final class FramingSink implements Sink {
    public final SegmentedBuffer buffer;
    public final boolean finished;
    public boolean closed;
    public final Http2Stream stream;

    public FramingSink(Http2Stream stream, boolean finished) {
        this.stream = stream;
        this.finished = finished;
        this.buffer = new SegmentedBuffer();
    }

    public final void sendFrame(boolean outFinished) {
        long toWrite;
        int errorCode;
        Http2Stream stream;
        synchronized (stream = this.stream) {
            this.stream.writeTimeout.enter();

            try {
                // Waits while unacknowledged bytes have used up the whole window, unless the sink
                // is finished or closed. A nonzero stream error code also ends the wait, and
                // checkOutNotClosed then runs. wait() releases the stream monitor until another
                // thread notifies it.
                while (this.stream.unacknowledgedBytes >= this.stream.writeWindow &&
                        !this.finished && !this.closed) {
                    synchronized (stream = this.stream) {
                        errorCode = stream.errorCode;
                    }

                    if (errorCode != 0) {
                        break;
                    }

                    try {
                        stream.wait();
                    } catch (InterruptedException e) {

                        // Restores the interrupt flag, then surfaces the interruption as an
                        // unchecked InterruptedIOException.
                        Thread.currentThread().interrupt();
                        throw sneakyThrow(new InterruptedIOException());
                    }
                }
            } finally {
                this.stream.writeTimeout.exit();
            }

            this.stream.checkOutNotClosed();
            // Example: window 65535, unacknowledged 60000, buffered 10000 gives toWrite 5535.
            // Because 5535 is not 10000, outFinished turns false, so the end flag goes only on the
            // frame that empties the buffer.
            toWrite = Math.min(this.stream.writeWindow - this.stream.unacknowledgedBytes, this.buffer.size);
            this.stream.unacknowledgedBytes += toWrite;
            outFinished &= toWrite == this.buffer.size;
        }

        this.stream.writeTimeout.enter();

        try {
            this.stream.writer.data(this.stream.id, outFinished, this.buffer, toWrite);
        } finally {
            this.stream.writeTimeout.exit();
        }
    }

    @Override
    public DefaultTimeout timeout() {
        return this.stream.writeTimeout;
    }

    @Override
    public void write(SegmentedBuffer source, long byteCount) {
        Intrinsics.checkNotNullParameter(source, "source");
        this.buffer.write(source, byteCount);

        // Frames go out in 16384-byte steps here; a smaller remainder stays buffered until flush
        // or close.
        while (this.buffer.size >= 16384L) {
            this.sendFrame(false);
        }
    }

    @Override
    public void flush() {
        synchronized (this.stream) {
            this.stream.checkOutNotClosed();
        }

        while (this.buffer.size > 0L) {
            this.sendFrame(false);
            this.stream.writer.flush();
        }
    }

    @Override
    public void close() {
        boolean outFinished;
        synchronized (this.stream) {
            if (this.closed) {
                return;
            }

            synchronized (this.stream) {
                // An empty end frame is sent only if the stream has no error code.
                outFinished = this.stream.errorCode == 0;
            }
        }

        Http2Stream stream = this.stream;
        if (!this.finished) {
            if (this.buffer.size > 0L) {
                // Each sendFrame call passes true, but the flag survives only on the call that
                // empties the buffer.
                while (this.buffer.size > 0L) {
                    this.sendFrame(true);
                }
            } else if (outFinished) {
                // A null buffer with zero bytes sends end-of-stream with no payload.
                stream.writer.data(stream.id, true, null, 0L);
            }
        }

        synchronized (this.stream) {
            this.closed = true;
        }


        // The writer is flushed even when the sink was already finished.
        this.stream.writer.flush();
        this.stream.finishIfNeeded();
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
