/*
 * Encodes objects into protobuf wire format on an output stream: each field is a varint key, the
 * field number shifted left three bits ORed with a wire type, then its payload. encodeObject
 * dispatches on the value's runtime type, sending plain values to varint, fixed-width or
 * length-delimited writes and other objects to registered writers, value encoders or a fallback.
 * Field numbers come from the ProtoField entry in a descriptor's properties, and a missing entry
 * throws EncodingException. Nested messages go through encodeNested, which briefly swaps the
 * shared output field for a counting stream to learn their length, so one encoder must not be
 * driven by two callers at once.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ProtobufEncoder implements DataEncoder {
    public static final Charset UTF_8;
    public static final FieldDescriptor KEY_DESCRIPTOR;
    public static final FieldDescriptor VALUE_DESCRIPTOR;
    public static final NullWriter EMPTY_WRITER;
    public final ValueEncoderContext fieldEncoder;
    public final Writer fallbackEncoder;
    public final HashMap objectEncoders;
    public OutputStream output;
    public final HashMap valueEncoders;

    static {
        // The key and value descriptors are built with ProtoField configs of 1 and 2 and made
        // unmodifiable, so they are shared by every encoder instance.
        HashMap keyProperties = DescriptorUtils.mapOf(ProtoField.class, new ProtoFieldConfig(1));
        KEY_DESCRIPTOR = new FieldDescriptor("key", DescriptorUtils.unmodifiableCopy(keyProperties));
        HashMap valueProperties = DescriptorUtils.mapOf(ProtoField.class, new ProtoFieldConfig(2));
        VALUE_DESCRIPTOR = new FieldDescriptor("value", DescriptorUtils.unmodifiableCopy(valueProperties));
        UTF_8 = Charset.forName("UTF-8");
        EMPTY_WRITER = new NullWriter(1);
    }

    /**
     * Reads the tag of the descriptor's ProtoField config; a descriptor without one throws
     * EncodingException instead of returning a number.
     */
    public static int getFieldNumber(FieldDescriptor fieldDescriptor) {
        ProtoField protoField = (ProtoField) fieldDescriptor.properties.get(ProtoField.class);
        if (protoField != null) {
            return ((ProtoFieldConfig) protoField).tag;
        }
        throw new EncodingException("Field has no @Protobuf config");
    }

    /**
     * int fields go through encodeVarintField with skipDefault set, so a zero int writes nothing.
     */
    @Override // app.core.DataEncoder
    public final DataEncoder add(FieldDescriptor fieldDescriptor, int value) throws IOException {
        encodeVarintField(fieldDescriptor, value, true);
        return this;
    }

    @Override // app.core.DataEncoder
    public final DataEncoder add(FieldDescriptor fieldDescriptor, long value) throws IOException {
        // A zero long always writes nothing. Otherwise the key is tag << 3 with wire type 0, so
        // tag 2 gives key byte 16, followed by the value as a 64-bit varint, where any negative
        // value takes ten bytes.
        if (value == 0) {
            return this;
        }
        ProtoField protoField = (ProtoField) fieldDescriptor.properties.get(ProtoField.class);
        if (protoField != null) {
            int i = ((ProtoFieldConfig) protoField).tag;
            writeVarint32(i << 3);
            writeVarint64(value);
            return this;
        }
        throw new EncodingException("Field has no @Protobuf config");
    }

    @Override // app.core.DataEncoder
    public final DataEncoder add(FieldDescriptor fieldDescriptor, Object value) throws IOException {
        encodeObject(fieldDescriptor, value, true);
        return this;
    }

    public ProtobufEncoder(ByteArrayOutputStream output, HashMap objectEncoders, HashMap valueEncoders, Writer fallbackEncoder) {
        this.fieldEncoder = new ValueEncoderContext(this);
        this.output = output;
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }

    /**
     * With skipDefault false a zero is still written; Booleans inside collections rely on this,
     * because collection elements are encoded with skipDefault false.
     */
    public final void encodeVarintField(FieldDescriptor fieldDescriptor, int value, boolean skipDefault) throws IOException {
        if (skipDefault && value == 0) {
            return;
        }
        ProtoField protoField = (ProtoField) fieldDescriptor.properties.get(ProtoField.class);
        if (protoField != null) {
            writeVarint32(((ProtoFieldConfig) protoField).tag << 3);
            writeVarint32(value);
            return;
        }
        throw new EncodingException("Field has no @Protobuf config");
    }

    /**
     * Null writes nothing. The instanceof checks run in a fixed order, so a Double or Float is
     * caught before the general Number branch, and the registered writers are consulted only for
     * types none of the built-in branches handle.
     */
    public final void encodeObject(FieldDescriptor fieldDescriptor, Object obj, boolean skipDefault) throws IOException {
        if (obj == null) {
            return;
        }
        if (obj instanceof CharSequence) {
            CharSequence charSequence = (CharSequence) obj;
            if (skipDefault && charSequence.length() == 0) {
                return;
            }
            // Strings are length-delimited (wire type 2): the key, the UTF-8 byte count, then the
            // bytes. For field 1 and "hi" that gives 0x0A, 0x02, 'h', 'i'.
            writeVarint32((getFieldNumber(fieldDescriptor) << 3) | 2);
            byte[] bytes = charSequence.toString().getBytes(UTF_8);
            writeVarint32(bytes.length);
            this.output.write(bytes);
            return;
        }
        if (obj instanceof Collection) {
            // Each element becomes its own field under the same descriptor, with skipDefault
            // false, so empty strings and zeros inside the collection are kept rather than
            // dropped.
            for (Object element : (Collection) obj) {
                encodeObject(fieldDescriptor, element, false);
            }
            return;
        }
        if (obj instanceof Map) {
            // Each map entry is written as a nested length-delimited message through EMPTY_WRITER
            // under the map's own field.
            for (Map.Entry entry : (Set<Map.Entry>) ((Map) obj).entrySet()) {
                encodeNested(EMPTY_WRITER, fieldDescriptor, entry, false);
            }
            return;
        }
        if (obj instanceof Double) {
            double doubleValue = ((Double) obj).doubleValue();
            if (skipDefault && doubleValue == 0.0d) {
                return;
            }
            // Doubles use wire type 1 and eight little-endian bytes; floats below use wire type 5
            // and four little-endian bytes.
            writeVarint32((getFieldNumber(fieldDescriptor) << 3) | 1);
            this.output.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(doubleValue).array());
            return;
        }
        if (obj instanceof Float) {
            float floatValue = ((Float) obj).floatValue();
            if (skipDefault && floatValue == 0.0f) {
                return;
            }
            writeVarint32((getFieldNumber(fieldDescriptor) << 3) | 5);
            this.output.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(floatValue).array());
            return;
        }
        // Any other Number, such as Integer or Long, is widened to long and written as a varint
        // with wire type 0, but here a zero is kept when skipDefault is false.
        if (obj instanceof Number) {
            long longValue = ((Number) obj).longValue();
            if (skipDefault && longValue == 0) {
                return;
            }
            ProtoField protoField = (ProtoField) fieldDescriptor.properties.get(ProtoField.class);
            if (protoField != null) {
                writeVarint32(((ProtoFieldConfig) protoField).tag << 3);
                writeVarint64(longValue);
                return;
            }
            throw new EncodingException("Field has no @Protobuf config");
        }
        if (obj instanceof Boolean) {
            encodeVarintField(fieldDescriptor, ((Boolean) obj).booleanValue() ? 1 : 0, skipDefault);
            return;
        }
        if (obj instanceof byte[]) {
            byte[] byteArray = (byte[]) obj;
            if (skipDefault && byteArray.length == 0) {
                return;
            }
            writeVarint32((getFieldNumber(fieldDescriptor) << 3) | 2);
            writeVarint32(byteArray.length);
            this.output.write(byteArray);
            return;
        }
        // Lookup is by exact runtime class, so a subclass of a registered type matches neither its
        // parent's writer nor its parent's value encoder.
        Writer writer = (Writer) this.objectEncoders.get(obj.getClass());
        if (writer != null) {
            encodeNested(writer, fieldDescriptor, obj, skipDefault);
            return;
        }
        ValueEncoder valueEncoder = (ValueEncoder) this.valueEncoders.get(obj.getClass());
        if (valueEncoder != null) {
            // The one shared context is reset and pointed at the current field and skipDefault
            // before each call, so the value encoder writes under the right field.
            ValueEncoderContext valueEncoderContext = this.fieldEncoder;
            valueEncoderContext.encoded = false;
            valueEncoderContext.field = fieldDescriptor;
            valueEncoderContext.skipDefault = skipDefault;
            valueEncoder.encode(obj, valueEncoderContext);
            return;
        }
        // Encodable values write their getNumber and enums their ordinal, both as varints skipped
        // when 0 whatever skipDefault says; anything else goes to fallbackEncoder as a nested
        // message.
        if (obj instanceof Encodable) {
            encodeVarintField(fieldDescriptor, ((Encodable) obj).getNumber(), true);
        } else {
            if (obj instanceof Enum) {
                encodeVarintField(fieldDescriptor, ((Enum) obj).ordinal(), true);
                return;
            }
            encodeNested(this.fallbackEncoder, fieldDescriptor, obj, skipDefault);
        }
    }

    /**
     * Runs the writer twice: first against a CountingOutputStream to measure the message, then for
     * real after the key and length, so the writer must produce the same bytes on both calls.
     */
    public final void encodeNested(Writer writer, FieldDescriptor fieldDescriptor, Object obj, boolean skipDefault) throws IOException {
        CountingOutputStream countingOutputStream = new CountingOutputStream();
        countingOutputStream.count = 0L;
        long length;
        // First pass only measures the encoded length of the nested message.
        try {
            OutputStream outputStream = this.output;
            this.output = countingOutputStream;
            try {
                writer.write(obj, this);
            } finally {
                // The finally restores the real output even when the writer throws, so later
                // fields never go into the counting stream.
                this.output = outputStream;
            }
            length = countingOutputStream.count;
        } catch (Throwable error) {
            try {
                countingOutputStream.close();
            } catch (Throwable closeError) {
                error.addSuppressed(closeError);
            }
            throw error;
        }
        countingOutputStream.close();
        // An empty nested message is dropped only when skipDefault is set; collection and map
        // elements pass false, so they still write a key and a zero length.
        if (skipDefault && length == 0L) {
            return;
        }
        writeVarint32((getFieldNumber(fieldDescriptor) << 3) | 2);
        writeVarint64(length);
        writer.write(obj, this);
    }

    /**
     * Writes seven bits per byte, low bits first, setting the top bit on every byte but the last;
     * 300 becomes 0xAC 0x02. The unsigned shift makes any negative int take five bytes.
     */
    public final void writeVarint32(int i) throws IOException {
        while ((i & (-128)) != 0) {
            this.output.write((i & 127) | 128);
            i >>>= 7;
        }
        this.output.write(i & 127);
    }

    /**
     * Same scheme for longs: values from 0 to 127 take one byte, and any negative long takes ten.
     */
    public final void writeVarint64(long j) throws IOException {
        while (((-128) & j) != 0) {
            this.output.write((((int) j) & 127) | 128);
            j >>>= 7;
        }
        this.output.write(((int) j) & 127);
    }
}
