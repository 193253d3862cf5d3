/*
 * Tests BufferUtils on SegmentedBuffers: reading UTF-8 lines, comparing byte ranges and selecting
 * among SelectOptions. Helpers build a buffer from text or place text across the boundary between
 * two segments, so the tests can check that these routines continue into the next segment.
 */
package app.core;

import static org.junit.Assert.*;

import org.junit.Test;

public class BufferUtilsTest {
    /** Options "ab" (0) and "cd" (1): a select node, then a scan node for each. */
    private static final SelectOptions AB_CD = new SelectOptions(new int[] {2, -1, 'a', 'c', -6, -10, -1, -1, 'b', 0, -1, -1, 'd', 1});
    /** Options "a" (0) and "abc" (1): the second node carries "a" as the prefix match. */
    private static final SelectOptions A_ABC = new SelectOptions(new int[] {-1, -1, 'a', -4, -2, 0, 'b', 'c', 1});

    private static SegmentedBuffer buffer(String text) {
        SegmentedBuffer buffer = new SegmentedBuffer();
        buffer.writeUtf8(text);
        return buffer;
    }

    /** text with only its first `before` bytes in the head segment and the rest in the next one. */
    private static SegmentedBuffer acrossSegments(String text, int before) {
        // For example, before = 2 with "abcd" leaves "ab" in the head and "cd" in the next
        // segment.
        SegmentedBuffer buffer = buffer("x".repeat(BufferSegment.SIZE - before) + text);
        buffer.skip(BufferSegment.SIZE - before);
        return buffer;
    }

    private static int select(String text, SelectOptions options, boolean selectTruncated) {
        return BufferUtils.selectBytes(buffer(text), options, selectTruncated);
    }

    @Test
    public void readsUtf8LinesEndedByLfOrCrLf() {
        SegmentedBuffer buffer = buffer("ab\r\ncé\n\n");
        // The second argument is the byte index of the newline. It is 3 for "ab\r\n", where the \r
        // is dropped, and 3 again for "cé\n" because é takes 2 bytes in UTF-8.
        assertEquals("ab", BufferUtils.readUtf8Line(buffer, 3));
        assertEquals("cé", BufferUtils.readUtf8Line(buffer, 3));
        assertEquals("", BufferUtils.readUtf8Line(buffer, 0));
        assertEquals(0, buffer.size);
    }

    @Test
    public void rangeEqualsContinuesIntoTheNextSegment() {
        SegmentedBuffer buffer = acrossSegments("abcd", 2);
        assertTrue(BufferUtils.rangeEquals(buffer.head, buffer.head.pos + 1, "abcd".getBytes(), 4));
        // "abcx" differs only in its last byte, which lies in the second segment, so the false
        // result shows the comparison crossed over.
        assertFalse(BufferUtils.rangeEquals(buffer.head, buffer.head.pos + 1, "abcx".getBytes(), 4));
    }

    @Test
    public void selectsTheOptionTheBufferStartsWithAcrossSegments() {
        assertEquals(1, BufferUtils.selectBytes(acrossSegments("cd", 1), AB_CD, false));
        assertEquals(1, BufferUtils.selectBytes(acrossSegments("abc", 2), A_ABC, false));
        assertEquals(0, select("ab!", AB_CD, false));
    }

    @Test
    public void aMismatchGivesTheOptionThatIsAPrefixAndTruncatedInputMinus2WhenAsked() {
        assertEquals(-1, select("x", AB_CD, false));
        assertEquals(-1, select("ce", AB_CD, false));
        // "a" matched before the mismatch, so its index 0 is returned. With selectTruncated, input
        // that ran out while a longer option could still match gives -2 instead.
        assertEquals(0, select("abx", A_ABC, false));
        assertEquals(0, select("ab", A_ABC, false));
        assertEquals(-2, select("ab", A_ABC, true));
        assertEquals(-2, select("a", A_ABC, true));
        assertEquals(-1, select("", A_ABC, false));
        assertEquals(-2, select("", A_ABC, true));
    }
}
