package app.core;

import java.util.function.IntUnaryOperator;

/** Adds a probe's code to the codes seen so far (bitwise or). */
public final class ProbeResultUpdater implements IntUnaryOperator {
    private final int code;

    public ProbeResultUpdater(int code) {
        this.code = code;
    }

    @Override
    public int applyAsInt(int previous) {
        return previous | code;
    }
}
