/*
 * Byte-level helpers over a buffer kept as a chain of segments, each exposing data between pos and
 * limit. rangeEquals and selectBytes walk that chain themselves, moving to next whenever the read
 * position reaches limit, while readUtf8Line works through the buffer's getByte, readString and
 * skip. selectBytes matches the buffer's leading bytes against a trie packed into an int array.
 */
package app.core;

import java.nio.charset.Charset;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public abstract class BufferUtils {
    /**
     * Lowercase hex digits as bytes, so HEX_DIGITS[n] is the character for digit n; for example,
     * index 10 holds 'a'.
     */
    public static final byte[] HEX_DIGITS;

    static {
        Charset charset = Charsets.UTF_8;
        byte[] bytes = "0123456789abcdef".getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
        HEX_DIGITS = bytes;
    }

    /**
     * Compares bytes[1] through bytes[bytesLimit - 1] with the buffer bytes starting at pos, so
     * bytes[0] is never checked here. The chain must hold enough bytes, or checkNotNull throws
     * when next runs out.
     */
    public static final boolean rangeEquals(BufferSegment segment, int pos, byte[] bytes, int bytesLimit) {
        int limit = segment.limit;
        byte[] data = segment.data;
        for (int i = 1; i < bytesLimit; i++) {
            if (pos == limit) {
                segment = segment.next;
                Intrinsics.checkNotNull(segment);
                data = segment.data;
                pos = segment.pos;
                limit = segment.limit;
            }
            if (data[pos] != bytes[i]) {
                return false;
            }
            pos++;
        }
        return true;
    }

    public static final String readUtf8Line(SegmentedBuffer buffer, long newline) {
        if (newline > 0L) {
            long beforeNewline = newline - 1L;
            // 13 is '\r': drop a "\r\n" line ending
            if (buffer.getByte(beforeNewline) == 13) {
                // Example: "ab\r\n" with newline 3 has 13 at offset 2, so two bytes give "ab" and
                // skip(2) drops both terminator bytes.
                String line = buffer.readString(beforeNewline, Charsets.UTF_8);
                buffer.skip(2L);
                return line;
            }
        }
        // Otherwise the line is the newline bytes before the line feed, and skip(1) drops the line
        // feed; a line feed at offset 0 gives an empty line.
        String line = buffer.readString(newline, Charsets.UTF_8);
        buffer.skip(1L);
        return line;
    }

    /**
     * Returns the matched option index without consuming input. On a mismatch it returns the last
     * full-prefix option seen, or -1 if there is none. When the input ends first, it returns -2 if
     * selectTruncated is set, and that prefix index otherwise.
     */
    public static final int selectBytes(SegmentedBuffer buffer, SelectOptions options, boolean selectTruncated) {
        Intrinsics.checkNotNullParameter(options, "options");
        BufferSegment head = buffer.head;
        if (head != null) {
            byte[] data = head.data;
            int pos = head.pos;
            int limit = head.limit;
            int[] trie = options.trie;
            BufferSegment segment = head;
            int prefixIndex = -1;
            int triePos = 0;
            outer:
            while (true) {
                // Each node opens with two ints: a scan or select header and a prefix option
                // index, with -1 for none.
                int possiblePrefixPos = triePos + 1;
                int scanOrSelect = trie[triePos];
                triePos += 2;
                int possiblePrefixIndex = trie[possiblePrefixPos];
                if (possiblePrefixIndex != -1) {
                    prefixIndex = possiblePrefixIndex;
                }
                if (segment == null) {
                    break;
                }
                int nextPos;
                int nextStep;
                if (scanOrSelect < 0) {
                    // Scan: a run of bytes that must all match
                    int scanEnd = scanOrSelect * -1 + triePos;
                    while (true) {
                        nextPos = pos + 1;
                        int byteValue = data[pos] & 0xff;
                        int nextTriePos = triePos + 1;
                        if (byteValue != trie[triePos]) {
                            return prefixIndex;
                        }
                        boolean scanComplete = nextTriePos == scanEnd;
                        if (nextPos == limit) {
                            Intrinsics.checkNotNull(segment);
                            segment = segment.next;
                            Intrinsics.checkNotNull(segment);
                            nextPos = segment.pos;
                            data = segment.data;
                            limit = segment.limit;
                            // Wrapping back to head means every buffered byte was read. Mid-scan
                            // that is truncation, while at the scan's end the null segment flags
                            // it at the next node.
                            if (segment == head) {
                                if (!scanComplete) {
                                    break outer;
                                }
                                segment = null;
                            }
                        }
                        if (scanComplete) {
                            nextStep = trie[nextTriePos];
                            break;
                        }
                        pos = nextPos;
                        triePos = nextTriePos;
                    }
                } else {
                    // Select: pick one of several possible next bytes
                    nextPos = pos + 1;
                    int byteValue = data[pos] & 0xff;
                    // Example: header 3 at node 0 gives candidate bytes trie[2..4] and their next
                    // steps trie[5..7], so a match at trie[3] reads trie[6].
                    int selectEnd = triePos + scanOrSelect;
                    while (true) {
                        if (triePos == selectEnd) {
                            return prefixIndex;
                        }
                        if (byteValue == trie[triePos]) {
                            nextStep = trie[triePos + scanOrSelect];
                            if (nextPos == limit) {
                                segment = segment.next;
                                Intrinsics.checkNotNull(segment);
                                nextPos = segment.pos;
                                data = segment.data;
                                limit = segment.limit;
                                if (segment == head) {
                                    segment = null;
                                }
                            }
                            break;
                        }
                        triePos++;
                    }
                }
                // A non-negative step is the chosen option index; a negative one is the negated
                // trie position of the next node.
                if (nextStep >= 0) {
                    return nextStep;
                }
                triePos = -nextStep;
                pos = nextPos;
            }
            if (selectTruncated) {
                return -2;
            }
            return prefixIndex;
        }
        if (!selectTruncated) {
            return -1;
        }
        return -2;
    }
}
