/*
 * Holds a message's extension values by field descriptor and encodes single values in the protobuf
 * wire format. Fields keeps them in a TreeMap, and ExtensionField orders by number, so entrySet
 * walks them in ascending field number. A second value put under a field with the same number
 * replaces the first. writeElement writes only one value's payload, so the caller must write the
 * tag before it.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.TreeMap;

/** The extension fields of a message, by field number. */
public final class ExtensionSet {
    public static final ExtensionSet EMPTY = new ExtensionSet();

    public final Fields fields = new Fields();

    /** Writes one value of type (without its tag) in the wire format. */
    public static void writeElement(ProtoOutput output, WireFieldType type, Object value) throws IOException {
        switch (type) {
            case DOUBLE:
                // Raw bits keep a NaN's exact bit pattern.
                output.writeFixed64(Double.doubleToRawLongBits((Double) value));
                break;
            case FLOAT:
                output.writeFixed32(Float.floatToRawIntBits((Float) value));
                break;
            case INT64:
            case UINT64:
                output.writeVarint((Long) value);
                break;
            case INT32:
                output.writeVarint((Integer) value);
                break;
            case UINT32:
            case ENUM:
                // Masking keeps only the low 32 bits, so -1 is written as 0xFFFFFFFF rather than
                // sign-extended to 64 bits.
                output.writeVarint(((Integer) value) & 0xffffffffL);
                break;
            case FIXED64:
            case SFIXED64:
                output.writeFixed64((Long) value);
                break;
            case FIXED32:
            case SFIXED32:
                output.writeFixed32((Integer) value);
                break;
            case BOOL:
                output.writeVarint((Boolean) value ? 1 : 0);
                break;
            case STRING:
                output.writeBytes(((String) value).getBytes(StandardCharsets.UTF_8));
                break;
            case BYTES:
                output.writeBytes((byte[]) value);
                break;
            case SINT32: {
                int n = (Integer) value;
                // ZigZag keeps small magnitudes short: n >> 31 is all ones for negatives, so 0
                // gives 0, -1 gives 1, 1 gives 2, -2 gives 3.
                output.writeVarint(((n << 1) ^ (n >> 31)) & 0xffffffffL);
                break;
            }
            case SINT64: {
                long n = (Long) value;
                // The same ZigZag mapping over 64 bits.
                output.writeVarint((n << 1) ^ (n >> 63));
                break;
            }
            // A group's fields are written inline, with no length prefix.
            case GROUP:
                ((ProtoMessage) value).writeTo(output);
                break;
            case MESSAGE: {
                // The message is encoded into a buffer first so it can go to writeBytes as one
                // array, like BYTES.
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ((ProtoMessage) value).writeTo(new ProtoOutput(bytes));
                output.writeBytes(bytes.toByteArray());
                break;
            }
        }
    }

    /** The fields by number; entrySet lists them in number order. */
    public static final class Fields {
        private final TreeMap<ExtensionField, Object> values = new TreeMap<>();

        public void put(ExtensionField field, Object value) {
            values.put(field, value);
        }

        public EntrySetView entrySet() {
            return new EntrySetView(values.entrySet());
        }
    }
}
