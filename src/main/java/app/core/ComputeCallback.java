package app.core;

import kotlin.jvm.functions.Function0;

/** Computes a lazy value for its target (a merged Function0): kind 5 gives the list of its kind-22 TaggedPair. */
public final class ComputeCallback implements Function0 {
    public final int kind;
    public final Object target;

    public ComputeCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke() {
        return ((TaggedPair) target).primary;
    }
}
