package app.core;

import kotlin.NoWhenBranchMatchedException;

/** A when over a closed set of types met none of them (kotlin's NoWhenBranchMatchedException; the kind is R8's). */
public final class i7 extends NoWhenBranchMatchedException {
    public i7(int kind) {
    }
}
