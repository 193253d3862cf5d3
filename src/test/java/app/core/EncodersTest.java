/*
 * Tests for a protobuf wire-format encoder and a type adapter registry. The encoder writes into a
 * byte stream and looks up writers for objects and encoders for single values in two maps, which
 * tests fill before encoding. The third constructor argument handles types that neither map
 * covers. Each test compares the output, as lowercase hex, with the expected bytes.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class EncodersTest {
    static final class Inner {
        final int id;

        Inner(int id) {
            this.id = id;
        }
    }

    enum Level implements Encodable {
        HIGH;

        @Override
        public int getNumber() {
            // Returning 7 makes the encoder use this number instead of the ordinal 0.
            return 7;
        }
    }

    static FieldDescriptor field(int tag) {
        // Only the ProtoField annotation entry gives a field a tag. A descriptor without it cannot
        // be encoded.
        return new FieldDescriptor("f" + tag, DescriptorUtils.mapOf(ProtoField.class, new ProtoFieldConfig(tag)));
    }

    /**
     * Every test writes here. Tests that encode twice call reset between the two encodings.
     */
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    final HashMap objectEncoders = new HashMap();
    final HashMap valueEncoders = new HashMap();
    final ProtobufEncoder encoder = new ProtobufEncoder(out, objectEncoders, valueEncoders, new NullWriter(0));

    String hex() {
        StringBuilder sb = new StringBuilder();
        for (byte b : out.toByteArray()) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    @Test
    public void writesProtobufWireFormat() throws IOException {
        objectEncoders.put(Inner.class, (Writer) (obj, context) -> context.add(field(1), ((Inner) obj).id));
        encoder.add(field(1), 150).add(field(2), "é").add(field(3), new Inner(300)).add(field(4), Arrays.asList(0, 1))
                .add(field(5), Collections.singletonMap("a", 1)).add(field(6), 1.5d).add(field(7), -1L);
        // Each field starts with a key, which is the field number shifted left three bits, ORed
        // with the wire type. Field 1 as a varint gives 08, and field 2 as length-delimited gives
        // 12. The value -1L takes ten varint bytes. The double 1.5 uses the eight-byte fixed wire
        // type 1, so its key is 31.
        assertEquals("089601" + "1202c3a9" + "1a0308ac02" + "2000" + "2001" + "2a050a0161" + "1001"
                + "31000000000000f83f" + "38ffffffffffffffffff01", hex());
    }

    @Test
    public void defaultsAreSkippedExceptInsideCollections() throws IOException {
        objectEncoders.put(Inner.class, (Writer) (obj, context) -> context.add(field(1), ((Inner) obj).id));
        // Zero, empty, null, false and empty-array values are skipped. So is a nested message
        // whose own fields are all defaults.
        encoder.add(field(1), 0).add(field(1), 0L).add(field(1), "").add(field(1), (Object) null).add(field(1), false)
                .add(field(1), new byte[0]).add(field(1), 0.0d).add(field(1), new Inner(0));
        assertEquals("", hex());
        encoder.add(field(1), Arrays.asList("", false, 0.0f));
        // List elements are written even when they hold default values: an empty string, false and
        // a four-byte 0.0f each still appear under field 1.
        assertEquals("0a00" + "0800" + "0d00000000", hex());
    }

    @Test
    public void enumsWriteTheirNumberElseTheirOrdinal() throws IOException {
        encoder.add(field(1), Level.HIGH).add(field(2), TimeUnit.MILLISECONDS);
        assertEquals("0807" + "1002", hex());
    }

    @Test
    public void encodingErrors() throws IOException {
        assertThrows(EncodingException.class, () -> encoder.add(new FieldDescriptor("bare", Collections.emptyMap()), "text"));
        EncodingException unknown = assertThrows(EncodingException.class, () -> encoder.add(field(1), new Object()));
        // The message names the class that has no writer and no value encoder.
        assertEquals("Couldn't find encoder for type java.lang.Object", unknown.getMessage());
        // A value encoder must produce exactly one value. This one adds two, so encoding fails.
        valueEncoders.put(Inner.class, (ValueEncoder) (obj, context) -> context.add("a").add(true));
        assertThrows(EncodingException.class, () -> encoder.add(field(1), new Inner(1)));
        out.reset();
        // A writer failing on the measuring pass leaves the real output in place.
        objectEncoders.put(Inner.class, (Writer) (obj, context) -> {
            throw new IOException("broken");
        });
        assertThrows(IOException.class, () -> encoder.add(field(2), new Inner(1)));
        encoder.add(field(1), 1);
        assertEquals("0801", hex());
    }

    @Test
    public void registryEncodesDatesAndRegisteredAdapters() throws IOException {
        TypeAdapterRegistry registry = new TypeAdapterRegistry();
        ProtobufEncoder encoder = new ProtobufEncoder(out, registry.factoriesByType, registry.adaptersByType, registry.defaultFactory);
        encoder.add(field(1), new Date(0));
        // With no adapter registered, the registry's default writes a Date as a length-delimited
        // field 1 of 24 bytes.
        assertEquals("0a18" + "313937302d30312d30315430303a30303a30302e3030305a", hex());
        out.reset();
        registry.registerAdapter(Date.class, (obj, context) -> context.add(field(2), ((Date) obj).getTime()))
                .registerAdapter(Inner.class, (obj, context) -> context.add(field(1), ((Inner) obj).id));
        encoder.add(field(1), new Date(5)).add(field(3), new Inner(2));
        // After registration, the Date is written as a nested message with its time 5 in field 2,
        // and Inner becomes a nested message with id 2 in field 1.
        assertEquals("0a021005" + "1a020802", hex());
    }
}
