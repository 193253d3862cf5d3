package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Writes the protobuf wire format to a stream. */
public final class ProtoOutput {
    private OutputStream out;

    public ProtoOutput(OutputStream out) {
        this.out = out;
    }

    /** A field's tag: its number and wire type, e.g. field 1 of type 2 is the byte 0x0a. */
    public void writeTag(int fieldNumber, int wireType) throws IOException {
        writeVarint((fieldNumber << 3) | wireType);
    }

    public void writeVarint(long value) throws IOException {
        while ((value & ~0x7fL) != 0) {
            out.write((int) ((value & 0x7f) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }

    public void writeFixed32(int value) throws IOException {
        for (int i = 0; i < 4; i++) {
            out.write((value >>> (8 * i)) & 0xff);
        }
    }

    public void writeFixed64(long value) throws IOException {
        for (int i = 0; i < 8; i++) {
            out.write((int) (value >>> (8 * i)) & 0xff);
        }
    }

    /** A length-delimited value: its length, then its bytes. */
    public void writeBytes(byte[] bytes) throws IOException {
        writeVarint(bytes.length);
        out.write(bytes);
    }

    /** Bytes that are already encoded. */
    public void writeRaw(byte[] bytes) throws IOException {
        out.write(bytes);
    }


    /** The writer that hands this output to message schemas (protobuf-lite's CodedOutputStreamWriter). */
    public Object listener;

    /** A negative int takes ten bytes, as its 64-bit sign extension. */
    public void writeInt32(int fieldNumber, int value) throws IOException {
        writeTag(fieldNumber, 0);
        writeVarint(value);
    }

    public void writeInt64(int fieldNumber, long value) throws IOException {
        writeTag(fieldNumber, 0);
        writeVarint(value);
    }

    public void writeUInt32(int fieldNumber, int value) throws IOException {
        writeTag(fieldNumber, 0);
        writeVarint(value & 0xffffffffL);
    }

    public void writeFixed64(int fieldNumber, long value) throws IOException {
        writeTag(fieldNumber, 1);
        writeFixed64(value);
    }

    public void writeBytes(int fieldNumber, MessageStorage value) throws IOException {
        writeTag(fieldNumber, 2);
        writeBytes(value.toByteArray());
    }

    /** A nested message, length-delimited: the schema writes its fields through listener into a buffer first. */
    public void writeMessage(int fieldNumber, ProtoMessage message, GroupSerializer schema) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        OutputStream target = out;
        out = body;
        try {
            schema.writeTo(message, listener);
        } finally {
            out = target;
        }
        writeTag(fieldNumber, 2);
        writeBytes(body.toByteArray());
    }
}
