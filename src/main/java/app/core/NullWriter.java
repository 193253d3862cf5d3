package app.core;

import java.io.IOException;
import java.util.Map;

/**
 * Kind 0: the fallback for a type with no encoder, which refuses it. Kind 1: writes a map entry
 * as a message with the key as field 1 and the value as field 2.
 */
public final class NullWriter implements Writer {
    public final int kind;

    public NullWriter(int kind) {
        this.kind = kind;
    }

    @Override
    public void write(Object obj, DataEncoder context) throws IOException {
        if (this.kind == 0) {
            throw new EncodingException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
        }
        Map.Entry entry = (Map.Entry) obj;
        context.add(ProtobufEncoder.KEY_DESCRIPTOR, entry.getKey());
        context.add(ProtobufEncoder.VALUE_DESCRIPTOR, entry.getValue());
    }
}
