/*
 * Accumulates five values and a presence bitmask, then copies them into an immutable message.
 * Input comes either parsed from a stream or from another message, and both paths end in
 * mergeFields. For each incoming value whose bit is set, mergeFields sets that bit here too and
 * combines the value with an existing non-empty one. buildPartial copies the current state out.
 * clone feeds that copy back through mergeFields into a fresh builder.
 */
package app.core;

/**
 * Builder for {@link ImmutableFields}: one sub-field value and four field values,
 * each tracked by a bit in {@code presenceMask}. Values that are already set are
 * merged with incoming ones instead of being replaced.
 */
public final class FieldSetBuilder extends AbstractBuilder implements MessageLike {

    /**
     * Bit 0x01 marks firstField, 0x02 secondField and so on up to 0x10 for fifthField; a value
     * counts as set only when its bit is on.
     */
    public int presenceMask;
    public SubFieldValue firstField;
    public FieldValue secondField;
    public FieldValue thirdField;
    public FieldValue fourthField;
    public FieldValue fifthField;

    /**
     * Starts every field at its EMPTY instance with no presence bits set.
     */
    public static FieldSetBuilder create() {
        FieldSetBuilder builder = new FieldSetBuilder();
        builder.firstField = SubFieldValue.EMPTY;
        builder.secondField = FieldValue.EMPTY;
        builder.thirdField = FieldValue.EMPTY;
        builder.fourthField = FieldValue.EMPTY;
        builder.fifthField = FieldValue.EMPTY;
        return builder;
    }

    @Override
    public ProtoMessage build() {
        ImmutableFields result = buildPartial();
        result.isInitialized();
        return result;
    }

    @Override
    public AbstractBuilder mergeFromStream(InputStreamSource input, ExtensionRegistry extensionRegistry) throws InvalidProtocolException {
        ImmutableFields parsedMessage = null;
        try {
            ImmutableFields.parser.getClass();
            // Parsing builds a whole ImmutableFields first; its values are merged into this
            // builder in the finally block, not here.
            parsedMessage = new ImmutableFields(input, extensionRegistry);
            return this;
        } catch (InvalidProtocolException e) {
            // On a parse failure, the partly read message carried by the exception is still merged
            // before rethrowing, so fields read before the error are kept.
            parsedMessage = (ImmutableFields) e.unfinishedMessage;
            throw e;
        } finally {
            // parsedMessage stays null when the exception carried no partial message or another
            // exception type escaped; then nothing is merged.
            if (parsedMessage != null) {
                mergeFields(parsedMessage);
            }
        }
    }

    @Override
    public AbstractBuilder mergeFromMessage(MessageBase message) {
        // The cast throws ClassCastException for any message that is not an ImmutableFields.
        mergeFields((ImmutableFields) message);
        return this;
    }

    @Override
    public Object clone() {
        // Copying through a built message and mergeFields gives the clone the same values and
        // presence bits.
        FieldSetBuilder copy = create();
        ImmutableFields immutableCopy = buildPartial();
        copy.mergeFields(immutableCopy);
        return copy;
    }

    public ImmutableFields buildPartial() {
        // Values are copied whether or not their bit is set; only the presence mask records which
        // of them count.
        ImmutableFields result = new ImmutableFields(this);
        int mask = presenceMask;
        int presence = 0;

        if ((mask & 0x00000001) == 0x00000001) {
            presence |= 0x00000001;
        }
        result.firstField = firstField;

        if ((mask & 0x00000002) == 0x00000002) {
            presence |= 0x00000002;
        }
        result.secondField = secondField;

        if ((mask & 0x00000004) == 0x00000004) {
            presence |= 0x00000004;
        }
        result.thirdField = thirdField;

        if ((mask & 0x00000008) == 0x00000008) {
            presence |= 0x00000008;
        }
        result.fourthField = fourthField;

        if ((mask & 0x00000010) == 0x00000010) {
            presence |= 0x00000010;
        }
        result.fifthField = fifthField;

        // Only bits 0x01 to 0x10 are carried over, so a builder mask of 0x25 yields 0x05, marking
        // firstField and thirdField.
        result.presenceMask = presence;
        return result;
    }

    public void mergeFields(ImmutableFields other) {
        // Merging the shared default instance does nothing, not even with its unknown fields.
        if (other == ImmutableFields.defaultInstance) return;

        if ((other.presenceMask & 0x00000001) == 0x00000001) {
            SubFieldValue value = other.firstField;
            SubFieldValue currentValue = firstField;
            // Values are combined only when this builder already has a present, non-EMPTY value;
            // otherwise the incoming value replaces the current one, even one holding data whose
            // bit is off.
            if ((presenceMask & 0x00000001) == 0x00000001 && currentValue != SubFieldValue.EMPTY) {
                // The current value is merged first and the incoming one second, so the incoming
                // one is applied last.
                FieldValueBuilder builder = new FieldValueBuilder(0);
                builder.mergeSubField(currentValue);
                builder.mergeSubField(value);
                firstField = builder.buildSubField();
            } else {
                firstField = value;
            }
            presenceMask |= 0x00000001;
        }

        if ((other.presenceMask & 0x00000002) == 0x00000002) {
            FieldValue value = other.secondField;
            FieldValue currentValue = secondField;
            // This follows the firstField rule, but the merge starts from a builder of the current
            // value.
            if ((presenceMask & 0x00000002) == 0x00000002 && currentValue != FieldValue.EMPTY) {
                FieldValueBuilder builder = FieldValue.toBuilder(currentValue);
                builder.mergeField(value);
                secondField = builder.buildField();
            } else {
                secondField = value;
            }
            presenceMask |= 0x00000002;
        }

        // The third through fifth fields repeat this pattern with bits 0x04, 0x08 and 0x10.
        if ((other.presenceMask & 0x00000004) == 0x00000004) {
            FieldValue value = other.thirdField;
            FieldValue currentValue = thirdField;
            if ((presenceMask & 0x00000004) == 0x00000004 && currentValue != FieldValue.EMPTY) {
                FieldValueBuilder builder = FieldValue.toBuilder(currentValue);
                builder.mergeField(value);
                thirdField = builder.buildField();
            } else {
                thirdField = value;
            }
            presenceMask |= 0x00000004;
        }

        if ((other.presenceMask & 0x00000008) == 0x00000008) {
            FieldValue value = other.fourthField;
            FieldValue currentValue = fourthField;
            if ((presenceMask & 0x00000008) == 0x00000008 && currentValue != FieldValue.EMPTY) {
                FieldValueBuilder builder = FieldValue.toBuilder(currentValue);
                builder.mergeField(value);
                fourthField = builder.buildField();
            } else {
                fourthField = value;
            }
            presenceMask |= 0x00000008;
        }

        if ((other.presenceMask & 0x00000010) == 0x00000010) {
            FieldValue value = other.fifthField;
            FieldValue currentValue = fifthField;
            if ((presenceMask & 0x00000010) == 0x00000010 && currentValue != FieldValue.EMPTY) {
                FieldValueBuilder builder = FieldValue.toBuilder(currentValue);
                builder.mergeField(value);
                fifthField = builder.buildField();
            } else {
                fifthField = value;
            }
            presenceMask |= 0x00000010;
        }

        // Unknown fields from the other message are appended after this builder's own.
        this.unknownFields = this.unknownFields.concat(other.unknownFields);
    }
}
