package app.core;

/**
 * Builder of the two signature messages, which share their shape: kind 0 is made for a SubFieldValue,
 * kind 1 for a FieldValue. A field set in the merged message replaces this builder's value.
 */
public final class FieldValueBuilder {
    public final int kind;
    public int bitField;
    public int name;
    public int desc;
    public MessageStorage unknownFields = MessageStorage.EMPTY;

    public FieldValueBuilder(int kind) {
        this.kind = kind;
    }

    public FieldValueBuilder mergeSubField(SubFieldValue other) {
        if (other != SubFieldValue.EMPTY) {
            merge(other.bitField, other.name, other.desc, other.unknownFields);
        }
        return this;
    }

    public FieldValueBuilder mergeField(FieldValue other) {
        if (other != FieldValue.EMPTY) {
            merge(other.bitField, other.name, other.desc, other.unknownFields);
        }
        return this;
    }

    private void merge(int otherBits, int otherName, int otherDesc, MessageStorage otherUnknown) {
        if ((otherBits & 0x1) != 0) {
            bitField |= 0x1;
            name = otherName;
        }
        if ((otherBits & 0x2) != 0) {
            bitField |= 0x2;
            desc = otherDesc;
        }
        unknownFields = unknownFields.concat(otherUnknown);
    }

    /** Parses a signature message from input into this builder. */
    public FieldValueBuilder mergeFrom(InputStreamSource input) throws InvalidProtocolException {
        for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
            if (tag == 8) {
                bitField |= 0x1;
                name = input.readInt32();
            } else if (tag == 16) {
                bitField |= 0x2;
                desc = input.readInt32();
            } else {
                unknownFields = unknownFields.concat(input.skipField(tag));
            }
        }
        return this;
    }

    public SubFieldValue buildSubField() {
        return new SubFieldValue(this);
    }

    public FieldValue buildField() {
        return new FieldValue(this);
    }
}
