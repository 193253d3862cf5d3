package app.core;

import java.io.IOException;

/**
 * Built-in value encoders: kind 0 writes a String, kind 1 a Boolean.
 */
public final class ValueWriter implements ValueEncoder {
    public final int kind;

    public ValueWriter(int kind) {
        this.kind = kind;
    }

    @Override
    public void encode(Object obj, ValueEncoderContext context) throws IOException {
        if (this.kind == 0) {
            context.add((String) obj);
        } else {
            context.add(((Boolean) obj).booleanValue());
        }
    }
}
