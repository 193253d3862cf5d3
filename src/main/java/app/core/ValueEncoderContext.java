package app.core;

import java.io.IOException;

/**
 * The context a {@link ValueEncoder} writes its one value into: the value goes to the field that
 * the protobuf encoder set before calling it.
 */
public final class ValueEncoderContext {
    public boolean encoded;
    public FieldDescriptor field;
    public boolean skipDefault;
    public final ProtobufEncoder encoder;

    public ValueEncoderContext(ProtobufEncoder encoder) {
        this.encoder = encoder;
    }

    private void checkNotEncoded() {
        if (this.encoded) {
            throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
        }
        this.encoded = true;
    }

    public ValueEncoderContext add(String value) throws IOException {
        checkNotEncoded();
        this.encoder.encodeObject(this.field, value, this.skipDefault);
        return this;
    }

    public ValueEncoderContext add(boolean value) throws IOException {
        checkNotEncoded();
        this.encoder.encodeVarintField(this.field, value ? 1 : 0, this.skipDefault);
        return this;
    }
}
