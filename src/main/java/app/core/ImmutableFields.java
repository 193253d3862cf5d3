package app.core;

/**
 * The JVM signature of a property (kotlin-reflect's JvmPropertySignature): its field (1), synthetic
 * method (2), getter (3), setter (4) and delegate method (5); built by FieldSetBuilder.
 */
public final class ImmutableFields extends MessageBase {
    /** The parser; its parsing is inlined in the callers, which call the parsing constructor. */
    public static final Object parser = new Object();
    public static final ImmutableFields defaultInstance = FieldSetBuilder.create().buildPartial();

    /** Bits 0x01 to 0x10 mark firstField to fifthField as present. */
    public int presenceMask;
    public SubFieldValue firstField;
    public FieldValue secondField;
    public FieldValue thirdField;
    public FieldValue fourthField;
    public FieldValue fifthField;

    public ImmutableFields(AbstractBuilder builder) {
        this.unknownFields = builder.unknownFields;
    }

    /** Parses the message; a field that occurs twice is merged, as the wire format asks. */
    public ImmutableFields(InputStreamSource input, ExtensionRegistry extensions) throws InvalidProtocolException {
        firstField = SubFieldValue.EMPTY;
        secondField = FieldValue.EMPTY;
        thirdField = FieldValue.EMPTY;
        fourthField = FieldValue.EMPTY;
        fifthField = FieldValue.EMPTY;
        MessageStorage unknown = MessageStorage.EMPTY;
        try {
            for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
                switch (tag) {
                    case 10:
                        FieldValueBuilder builder = new FieldValueBuilder(0).mergeSubField(firstField);
                        firstField = builder.mergeFrom(input.readMessage()).buildSubField();
                        presenceMask |= 0x01;
                        break;
                    case 18:
                        secondField = readField(input, secondField, 0x02);
                        break;
                    case 26:
                        thirdField = readField(input, thirdField, 0x04);
                        break;
                    case 34:
                        fourthField = readField(input, fourthField, 0x08);
                        break;
                    case 42:
                        fifthField = readField(input, fifthField, 0x10);
                        break;
                    default:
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

    private FieldValue readField(InputStreamSource input, FieldValue current, int bit) throws InvalidProtocolException {
        FieldValue value = FieldValue.toBuilder(current).mergeFrom(input.readMessage()).buildField();
        presenceMask |= bit;
        return value;
    }
}
