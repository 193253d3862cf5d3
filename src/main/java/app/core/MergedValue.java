package app.core;

/** Base that the compiler merged for several small value classes; the int tells which class an instance is. */
public class MergedValue {
    public final int kind;

    public MergedValue(int kind) {
        this.kind = kind;
    }
}
