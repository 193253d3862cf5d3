package app.core;

/** A message with one int field, flags (field 1); built by MessageBuilder. */
public final class FlagsMessage extends MessageBase {
    /** The parser; its parsing is inlined in the callers, which call the parsing constructor. */
    public static final Object PARSER = new Object();
    public static final FlagsMessage DEFAULT_INSTANCE = new FlagsMessage(new MessageBuilder());

    /** Bit 0x1 is set when flags is present. */
    public int bitField;
    public int flags;

    public FlagsMessage(AbstractBuilder builder) {
        this.unknownFields = builder.unknownFields;
    }

    public FlagsMessage(InputStreamSource input, ExtensionRegistry extensions) throws InvalidProtocolException {
        MessageStorage unknown = MessageStorage.EMPTY;
        try {
            for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
                if (tag == 8) {
                    bitField |= 0x1;
                    flags = input.readInt32();
                } else {
                    unknown = unknown.concat(input.skipField(tag));
                }
            }
        } catch (InvalidProtocolException e) {
            e.unfinishedMessage = this;
            throw e;
        } finally {
            this.unknownFields = unknown;
        }
    }
}
