package app.core;

/** An extension's descriptor: its field number, type and whether it repeats. */
public final class ExtensionField implements Comparable<ExtensionField> {
    public final int number;
    public final WireFieldType fieldType;
    public final boolean repeated;

    public ExtensionField(int number, WireFieldType fieldType, boolean repeated) {
        this.number = number;
        this.fieldType = fieldType;
        this.repeated = repeated;
    }

    @Override
    public int compareTo(ExtensionField other) {
        return Integer.compare(number, other.number);
    }
}
