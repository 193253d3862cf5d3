package app.core;

/**
 * One piece of a SegmentedBuffer (okio's Segment): data[pos..limit) holds the unread bytes, and the
 * segments of a buffer link into a ring through next and prev.
 */
public final class BufferSegment {
    public static final int SIZE = 8192;
    public final byte[] data = new byte[SIZE];
    public int pos;
    public int limit;
    public BufferSegment next;
    public BufferSegment prev;
}
