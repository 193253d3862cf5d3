package app.core;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * A byte buffer kept as a ring of segments (okio's Buffer): bytes are appended to the tail segment
 * and read from the head one, and size counts the bytes held.
 */
public final class SegmentedBuffer {
    public BufferSegment head;
    public long size;

    public final void writeUtf8(String string) {
        write(string.getBytes(StandardCharsets.UTF_8));
    }

    /** Appends string[beginIndex, endIndex) as UTF-8. */
    public final void writeUtf8Range(int beginIndex, int endIndex, String string) {
        writeUtf8(string.substring(beginIndex, endIndex));
    }

    /** Appends the code point as UTF-8 (one to four bytes). */
    public final void writeCodePoint(int codePoint) {
        writeUtf8(new String(Character.toChars(codePoint)));
    }

    /** Appends the low 8 bits of b. */
    public final void writeByte(int b) {
        write(new byte[]{(byte) b});
    }

    public final byte readByte() {
        return readByteArray(1)[0];
    }

    public final boolean exhausted() {
        return size == 0;
    }

    /** Takes all bytes held and decodes them as UTF-8. */
    public final String readUtf8() {
        return readString(size, StandardCharsets.UTF_8);
    }

    /** Moves byteCount bytes from the start of source to the end of this buffer. */
    public final void write(SegmentedBuffer source, long byteCount) {
        write(source.readByteArray(byteCount));
    }

    public final byte getByte(long pos) {
        if (pos < 0 || pos >= size) {
            throw new IndexOutOfBoundsException("pos=" + pos + " size=" + size);
        }
        BufferSegment segment = head;
        while (pos >= segment.limit - segment.pos) {
            pos -= segment.limit - segment.pos;
            segment = segment.next;
        }
        return segment.data[segment.pos + (int) pos];
    }

    public final String readString(long byteCount, Charset charset) {
        return new String(readByteArray(byteCount), charset);
    }

    public final void skip(long byteCount) {
        read(null, byteCount);
    }

    public final byte[] readByteArray(long byteCount) {
        byte[] bytes = new byte[byteCount >= 0 && byteCount <= size ? (int) byteCount : 0];
        read(bytes, byteCount);
        return bytes;
    }

    /** Takes byteCount bytes from the head, copying them into out unless it is null. */
    private void read(byte[] out, long byteCount) {
        if (byteCount < 0 || byteCount > size) {
            throw new IllegalArgumentException("byteCount " + byteCount + " > size " + size);
        }
        int done = 0;
        while (done < byteCount) {
            BufferSegment segment = head;
            int count = (int) Math.min(byteCount - done, segment.limit - segment.pos);
            if (out != null) {
                System.arraycopy(segment.data, segment.pos, out, done, count);
            }
            done += count;
            segment.pos += count;
            // An emptied segment leaves the ring.
            if (segment.pos == segment.limit) {
                if (segment.next == segment) {
                    head = null;
                } else {
                    head = segment.next;
                    segment.prev.next = segment.next;
                    segment.next.prev = segment.prev;
                }
            }
        }
        size -= byteCount;
    }

    private void write(byte[] bytes) {
        int done = 0;
        while (done < bytes.length) {
            BufferSegment tail = head == null ? null : head.prev;
            if (tail == null || tail.limit == BufferSegment.SIZE) {
                BufferSegment segment = new BufferSegment();
                if (tail == null) {
                    segment.next = segment;
                    segment.prev = segment;
                    head = segment;
                } else {
                    segment.prev = tail;
                    segment.next = head;
                    tail.next = segment;
                    head.prev = segment;
                }
                tail = segment;
            }
            int count = Math.min(bytes.length - done, BufferSegment.SIZE - tail.limit);
            System.arraycopy(bytes, done, tail.data, tail.limit, count);
            tail.limit += count;
            done += count;
        }
        size += bytes.length;
    }
}
