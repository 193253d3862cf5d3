package app.core;

/** The case number of each ValueType in the switches over it, by ordinal: BYTE is 1 and ARRAY 13. */
public final class EnumSwitchMap {
    public static final int[] valueTypes = new int[ValueType.values().length];

    static {
        for (ValueType type : ValueType.values()) {
            valueTypes[type.ordinal()] = type.ordinal() + 1;
        }
    }

    private EnumSwitchMap() {
    }
}
