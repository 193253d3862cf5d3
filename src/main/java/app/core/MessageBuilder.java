/*
 * Builder for FlagsMessage with a single optional int field, whose presence is bit 0x1 of
 * bitField. build and clone copy the value and that presence bit into a new message. mergeFrom
 * takes the value only when the source has it set, then merges the remaining fields and unknown
 * fields. mergeFromStream parses a whole message and merges it. On a parse failure it first merges
 * whatever was parsed, then rethrows.
 */
package app.core;

public final class MessageBuilder extends GeneratedBuilder {
    public int bitField;
    public int flagsValue;

    @Override
    public ProtoMessage build() {
        boolean hasValue;

        FlagsMessage msg = new FlagsMessage(this);
        hasValue = (bitField & 0x1) == 0x1;

        msg.flags = this.flagsValue;
        msg.bitField = hasValue ? 0x1 : 0x0;
        // build throws UninitializedMessageException when the new message reports it is not
        // initialized.
        if (msg.isInitialized()) {
            return msg;
        }

        throw new UninitializedMessageException();
    }

    @Override
    public AbstractBuilder mergeFromStream(InputStreamSource input, ExtensionRegistry extensions) throws InvalidProtocolException {
        FlagsMessage partial = null;
        try {
            FlagsMessage.PARSER.getClass();
            FlagsMessage parsed = new FlagsMessage(input, extensions);
            mergeFrom(parsed);
            return this;
        } catch (InvalidProtocolException e) {
            // partial stays null on success, so the finally block merges only the unfinished
            // message from a failed parse.
            partial = (FlagsMessage) e.unfinishedMessage;
            throw e;
        } finally {
            // A partially parsed message is still merged before the failure propagates.
            if (partial != null) {
                mergeFrom(partial);
            }
        }
    }

    @Override
    public AbstractBuilder mergeFromMessage(MessageBase other) {
        mergeFrom((FlagsMessage) other);
        return this;
    }

    @Override
    public Object clone() {
        MessageBuilder builder = new MessageBuilder();
        // The snapshot is merged into a fresh builder without the isInitialized check that build
        // applies.
        FlagsMessage msg = new FlagsMessage(this);
        boolean hasValue;
        hasValue = (bitField & 0x1) == 0x1;

        msg.flags = flagsValue;
        msg.bitField = hasValue ? 0x1 : 0x0;
        builder.mergeFrom(msg);
        return builder;
    }

    public void mergeFrom(FlagsMessage other) {
        FlagsMessage defaultInstance = FlagsMessage.DEFAULT_INSTANCE;
        // Identity check: the default instance contributes nothing, not even unknown fields.
        if (other == defaultInstance) {
            return;
        }
        // An unset flags field in other leaves this builder's value and presence bit untouched.
        if ((other.bitField & 0x1) == 0x1) {
            int value = other.flags;
            bitField |= 0x1;
            this.flagsValue = value;
        }
        mergeFields(other);
        unknownFields = unknownFields.concat(other.unknownFields);
    }
}
