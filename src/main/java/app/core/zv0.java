package app.core;

/** The single value of functions that return nothing (Kotlin's Unit under its R8 name). */
public final class zv0 {
    public static final zv0 a = new zv0();

    private zv0() {
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
