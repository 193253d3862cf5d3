/*
 * Checks a lite protocol-buffer runtime against hand-built wire bytes. It covers parsed fields,
 * presence masks, merging, cloning and parse errors for two builders, then lazy UTF-8 string lists
 * and read-only views, then list-field accessors driven through a field offset from
 * sun.misc.Unsafe. Every test builds its own builders and lists, so none shares state.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

import org.junit.Test;

public class ProtobufLitePiecesTest {

    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    private static ImmutableFields parseSignature(byte[] input) throws Exception {
        FieldSetBuilder builder = FieldSetBuilder.create();
        builder.mergeFromStream(new InputStreamSource(input), new ExtensionRegistry());
        return (ImmutableFields) builder.build();
    }

    @Test
    public void propertySignatureBuilderParsesMergesAndClones() throws Exception {
        // field {name 1, desc 2}; getter {name 5}; unknown field 9 = 7; getter again {desc 6}.
        ImmutableFields signature = parseSignature(bytes(0x0A, 4, 0x08, 1, 0x10, 2, 0x1A, 2, 0x08, 5, 0x48, 7, 0x1A, 2, 0x10, 6));
        // Mask 0x05 is bits 0 and 2, so fields 1 and 3 are present and field 2 is absent. Field 3
        // occurs twice and the two occurrences merge: name 5 comes from the first and desc 6 from
        // the second.
        assertEquals(0x05, signature.presenceMask);
        assertEquals(2, signature.firstField.desc);
        assertEquals(5, signature.thirdField.name);
        assertEquals(6, signature.thirdField.desc);
        assertSame(FieldValue.EMPTY, signature.secondField);
        // Field 9 is unknown, so its tag and value are kept byte for byte.
        assertArrayEquals(bytes(0x48, 7), signature.unknownFields.toByteArray());

        FieldSetBuilder builder = FieldSetBuilder.create();
        builder.mergeFromMessage(signature);
        // Cloned before the next merge; afterwards the copy still reads name 5.
        FieldSetBuilder copy = (FieldSetBuilder) builder.clone();
        // Adds field 3 {name 8} and field 4 {name 9}. The mask becomes 0x05 | 0x08 = 0x0D, name is
        // overwritten and desc 6 survives.
        builder.mergeFromMessage(parseSignature(bytes(0x1A, 2, 0x08, 8, 0x22, 2, 0x08, 9)));
        ImmutableFields merged = builder.buildPartial();
        assertEquals(0x0D, merged.presenceMask);
        assertEquals(8, merged.thirdField.name);
        assertEquals(6, merged.thirdField.desc);
        assertEquals(9, merged.fourthField.name);
        assertEquals(5, copy.buildPartial().thirdField.name);
        builder.mergeFromMessage(signature);
        // Unknown fields are appended, so merging the same message twice doubles them.
        assertArrayEquals(bytes(0x48, 7, 0x48, 7), builder.buildPartial().unknownFields.toByteArray());

        // The length prefix says 4 but only two bytes follow it.
        InvalidProtocolException truncated = assertThrows(InvalidProtocolException.class, () -> parseSignature(bytes(0x0A, 4, 0x08, 1)));
        assertTrue(truncated.getMessage().contains("ended unexpectedly"));
        // Tag 0x4E is field 9 with wire type 6, which the wire format does not define.
        assertThrows(InvalidProtocolException.class, () -> parseSignature(bytes(0x4E, 0)));
    }

    @Test
    public void flagsBuilderKeepsUnknownFieldsAndMergesPartialInput() throws Exception {
        MessageBuilder builder = new MessageBuilder();
        // Field 1 is a varint with value 42. 0x15 is field 2 as a fixed 32-bit value, which this
        // builder does not read, so all five bytes go to unknown fields.
        builder.mergeFromStream(new InputStreamSource(bytes(0x08, 42, 0x15, 1, 2, 3, 4)), new ExtensionRegistry());
        FlagsMessage message = (FlagsMessage) builder.build();
        assertEquals(42, message.flags);
        assertEquals(0x1, message.bitField);
        assertArrayEquals(bytes(0x15, 1, 2, 3, 4), message.unknownFields.toByteArray());

        builder.mergeFromMessage(FlagsMessage.DEFAULT_INSTANCE);
        assertEquals(5, builder.unknownFields.size());
        MessageBuilder copy = (MessageBuilder) builder.clone();
        assertEquals(42, copy.flagsValue);

        MessageBuilder partial = new MessageBuilder();
        // The trailing 0x10 is a tag with no value. The exception carries the partial message, and
        // the builder keeps field 1 = 7 and its presence bit.
        InvalidProtocolException error = assertThrows(InvalidProtocolException.class,
                () -> partial.mergeFromStream(new InputStreamSource(bytes(0x08, 7, 0x10)), new ExtensionRegistry()));
        assertTrue(error.unfinishedMessage instanceof FlagsMessage);
        assertEquals(7, partial.flagsValue);
        assertEquals(0x1, partial.bitField);
    }

    @Test
    public void lazyStringListsDecodeOnReadAndViewsRefuseChanges() {
        SourceList list = new SourceList(2);
        list.add("a");
        list.addBytes(new MessageStorage("é".getBytes(StandardCharsets.UTF_8)));
        StringList view = list.getUnmodifiableView();
        assertTrue(view.getRaw(1) instanceof MessageStorage);
        assertEquals("é", view.get(1));
        // Decoding through the view writes the String back into the source list.
        assertEquals("é", list.getRaw(1));
        list.add("c");
        // The view wraps the source live, so later adds to the source appear in it.
        assertEquals(Arrays.asList("a", "é", "c"), new ArrayList<>(view));
        assertThrows(UnsupportedOperationException.class, () -> view.addBytes(MessageStorage.EMPTY));
        assertThrows(UnsupportedOperationException.class, () -> view.getUnderlyingElements().clear());
        ListIterator iterator = view.listIterator(1);
        assertEquals("é", iterator.next());
        assertThrows(UnsupportedOperationException.class, () -> iterator.set("x"));
        assertThrows(UnsupportedOperationException.class, () -> view.iterator().remove());

        list.makeImmutable();
        // Once immutable, the list serves as its own view and refuses adds.
        assertSame(list, list.getUnmodifiableView());
        assertThrows(UnsupportedOperationException.class, () -> list.add("d"));

        assertEquals("Unpaired surrogate at index 3 of 5", new UnpairedSurrogateException(3, 5).getMessage());
    }

    /** A message with one repeated field, read through its memory offset. */
    static final class Message {
        List names;

        Message(List names) {
            this.names = names;
        }
    }

    @Test
    public void listFieldSchemasFreezeCopyAndMergeFieldLists() throws Exception {
        // The accessors take the field's memory offset, which is read here from the Unsafe
        // singleton.
        Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        long offset = ((sun.misc.Unsafe) theUnsafe.get(null)).objectFieldOffset(Message.class.getDeclaredField("names"));

        Message full = new Message(new ArrayList<>(Collections.singletonList("a")));
        MemoryAccessor.safe.put(offset, full);
        assertThrows(UnsupportedOperationException.class, () -> full.names.add("x"));
        // read hands back a modifiable list and stores it in the field.
        List mutable = MemoryAccessor.safe.read(offset, full);
        mutable.add("b");
        assertSame(mutable, full.names);
        // swap appends the other message's list, so [a, b] plus [c] gives [a, b, c]. An empty
        // target takes the other list itself.
        MemoryAccessor.safe.swap(offset, full, new Message(Collections.singletonList("c")));
        assertEquals(Arrays.asList("a", "b", "c"), full.names);
        List others = Collections.singletonList("d");
        Message empty = new Message(Collections.emptyList());
        MemoryAccessor.safe.swap(offset, empty, new Message(others));
        assertSame(others, empty.names);
        Message strings = new Message(new SourceList(1));
        MemoryAccessor.safe.put(offset, strings);
        // This accessor freezes a SourceList by wrapping it, while the next accessor freezes it in
        // place.
        assertTrue(strings.names instanceof UnmodifiableStringList);

        SourceList frozen = new SourceList(1);
        frozen.add("a");
        Message lite = new Message(frozen);
        MemoryAccessor.listFieldAccessor.put(offset, lite);
        assertFalse(frozen.isModifiable());
        // The stored list is frozen, so read returns a modifiable copy. The swap result containing
        // b shows that the copy was written back to the field.
        List copy = MemoryAccessor.listFieldAccessor.read(offset, lite);
        assertNotSame(frozen, copy);
        copy.add("b");
        SourceList tail = new SourceList(1);
        tail.add("c");
        MemoryAccessor.listFieldAccessor.swap(offset, lite, new Message(tail));
        assertEquals(Arrays.asList("a", "b", "c"), lite.names);
    }
}
