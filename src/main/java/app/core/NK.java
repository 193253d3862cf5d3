package app.core;

/** Range building under its R8 name: at(from, to) is the ints from from up to, not including, to. */
public final class NK {
    private NK() {
    }

    public static ZL at(int from, int to) {
        return new ZL(from, to - 1);
    }
}
