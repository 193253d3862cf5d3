package app.core;

import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;

/** A suspending body that emits values; invoke runs it and returns the last value emitted. */
public final class SuspendBody {
    /** The body: suspend (ValueCollector) -> Unit. */
    public final Function2 block;

    public SuspendBody(Function2 block) {
        this.block = block;
    }

    /** Suspending; a body that suspends resumes SuspendBodyContinuation, which re-enters here. */
    public final Object invoke(BaseContinuation completion) {
        SuspendBodyContinuation continuation;
        if (completion instanceof SuspendBodyContinuation && (((SuspendBodyContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            continuation = (SuspendBodyContinuation) completion;
            continuation.label -= Integer.MIN_VALUE;
        } else {
            continuation = new SuspendBodyContinuation(this, completion);
        }
        ResultKt.throwOnFailure(continuation.result);
        if (continuation.label == 0) {
            ValueCollector collector = new ValueCollector();
            continuation.collector = collector;
            continuation.label = 1;
            if (this.block.invoke(collector, continuation) == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return IntrinsicsKt.getCOROUTINE_SUSPENDED();
            }
        }
        return continuation.collector.value;
    }
}
