/*
 * Drives FramingSink, the write side of an Http2Stream, through an Http2Writer that writes into an
 * in-memory byte stream, then parses the frames back out. The tests cover splitting output by the
 * peer's send window and the 16384-byte frame limit, the END_STREAM frame on close, and a writer
 * blocked on the stream's monitor that is woken by a reset. Window changes are made while holding
 * the stream's lock, because that is the monitor the sink waits on.
 */
package app.core;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class FramingSinkTest {
    private final ByteArrayOutputStream wire = new ByteArrayOutputStream();

    /**
     * Stream id 3, so every parsed frame ends in /3.
     */
    private Http2Stream stream(Http2Settings peerSettings, boolean outFinished) {
        return new Http2Stream(3, new Http2Connection(new Http2Writer(wire), peerSettings), outFinished);
    }

    private static SegmentedBuffer bytes(int count) {
        SegmentedBuffer buffer = new SegmentedBuffer();
        buffer.writeUtf8("x".repeat(count));
        return buffer;
    }

    private static Http2Settings window(int size) {
        Http2Settings settings = new Http2Settings();
        // Setting id 7 is the one read as the stream's initial send window in these tests.
        settings.set(7, size);
        return settings;
    }

    /** The DATA frames on the wire, each as "length/flags/stream id". */
    private List<String> frames() {
        byte[] b = wire.toByteArray();
        List<String> frames = new ArrayList<>();
        for (int i = 0; i < b.length; ) {
            // Each frame has a 9-byte header: a 24-bit length, a type byte (0, DATA), a flags
            // byte, then the stream id. With small ids the id fits in its last byte, at offset 8.
            int length = (b[i] & 0xff) << 16 | (b[i + 1] & 0xff) << 8 | (b[i + 2] & 0xff);
            assertEquals(0, b[i + 3]);
            frames.add(length + "/" + b[i + 4] + "/" + b[i + 8]);
            i += 9 + length;
        }
        return frames;
    }

    @Test
    public void sendsDataFramesWithinThePeersWindowAndEndsTheStreamOnClose() throws Exception {
        Http2Settings peer = new Http2Settings();
        peer.merge(window(20000));
        Http2Stream stream = stream(peer, false);
        stream.sink.write(bytes(30000), 30000);
        // The window takes 20000 bytes, cut at the 16384-byte frame limit; 10000 wait.
        assertEquals(List.of("16384/0/3", "3616/0/3"), frames());
        // The 10000 bytes beyond the window stay buffered in the sink.
        assertEquals(10000, stream.sink.buffer.size);
        synchronized (stream) {
            // Done under the stream's lock, like any window change the sink might be waiting on.
            stream.writeWindow += 20000;
        }
        // Close flushes the held 10000 bytes in one frame with flag 1, END_STREAM.
        stream.sink.close();
        assertEquals(List.of("16384/0/3", "3616/0/3", "10000/1/3"), frames());
    }

    @Test
    public void aFinishedSinkSendsNothingOnCloseAndAClosedOneRefusesToFlush() throws Exception {
        // A stream created with its output already finished writes nothing on close.
        stream(new Http2Settings(), true).sink.close();
        assertEquals(List.of(), frames());
        // Setting ids outside 0..9 are ignored, and an unset window is 65535.
        Http2Settings settings = new Http2Settings();
        settings.set(10, 1);
        Http2Stream stream = stream(settings, false);
        // Setting id 10 is ignored, so the window stays at the default.
        assertEquals(65535, stream.writeWindow);
        FramingSink sink = stream.sink;
        sink.close();
        sink.close();
        // A double close sends only one empty DATA frame, with END_STREAM.
        assertEquals(List.of("0/1/3"), frames());
        sink.write(bytes(1), 1);
        // After close, a write is still accepted into the buffer, but flushing it fails.
        assertEquals("stream closed", assertThrows(IOException.class, sink::flush).getMessage());
    }

    /**
     * The timeout turns a writer that is never woken into a test failure instead of a hang.
     */
    @Test(timeout = 10000)
    public void aWriterWaitingForWindowFailsWhenTheStreamIsReset() throws Exception {
        Http2Stream stream = stream(window(10), false);
        // The window of 10 lets only 10 of the 20 bytes go out, so the flush below blocks.
        stream.sink.write(bytes(20), 20);
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread writer = new Thread(() -> {
            try {
                stream.sink.flush();
            } catch (Throwable t) {
                failure.set(t);
            }
        });
        writer.start();
        // Waits until the writer is parked in wait() before resetting the stream.
        while (writer.getState() != Thread.State.WAITING) {
            Thread.sleep(5);
        }
        synchronized (stream) {
            stream.errorCode = 9;
            // The error code is set before notifyAll, so the woken writer sees it and throws
            // instead of waiting again.
            stream.notifyAll();
        }
        writer.join();
        assertEquals(9, ((ProtocolException) failure.get()).errorCode);
        assertEquals(List.of("10/0/3"), frames());
    }
}
