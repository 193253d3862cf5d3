package app.core;

/** One boolean flag of the flags that Kotlin metadata packs into an int, by its bit offset (kotlin-reflect's Flags.BooleanFlagField). */
public final class Flags {
    /** Bit 0 of an annotation argument's flags: the value is of an unsigned type. */
    public static final Flags isUnsigned = new Flags(0);

    public final int offset;

    public Flags(int offset) {
        this.offset = offset;
    }

    public boolean get(int flags) {
        return (flags & (1 << offset)) != 0;
    }
}
