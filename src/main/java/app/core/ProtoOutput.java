package app.core;

import java.io.IOException;
import java.io.OutputStream;

/** Writes the protobuf wire format to a stream. */
public final class ProtoOutput {
    private final OutputStream out;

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
}
