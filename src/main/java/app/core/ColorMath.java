package app.core;

/** Base that the compiler merged for several small value classes; the int tells which class an instance is. */
public class ColorMath {
    public final int kind;

    public ColorMath(int kind) {
        this.kind = kind;
    }
}
