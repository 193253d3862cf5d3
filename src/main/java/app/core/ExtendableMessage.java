package app.core;

import java.util.HashMap;

/** A metadata message with extension values, by extension key (protobuf-lite's ExtendableMessage). */
public class ExtendableMessage extends MessageBase {
    public final HashMap extensions = new HashMap();

    /** The value of the extension, or null where the message has none. */
    public Object getExtension(Object extension) {
        return extensions.get(extension);
    }
}
