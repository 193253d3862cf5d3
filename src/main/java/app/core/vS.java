package app.core;

/** An R8-named holder of the int that KindRegistry's supertype walk reads. */
public final class vS {
    public static int q;

    private vS() {
    }
}
