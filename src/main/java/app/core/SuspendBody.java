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

    /** Suspending; a body that suspends resumes ContinuationWrapper2, which re-enters here. */
    public final Object invoke(BaseContinuation completion) {
        ContinuationWrapper2 continuation;
        if (completion instanceof ContinuationWrapper2 && (((ContinuationWrapper2) completion).label & Integer.MIN_VALUE) != 0) {
            continuation = (ContinuationWrapper2) completion;
            continuation.label -= Integer.MIN_VALUE;
        } else {
            continuation = new ContinuationWrapper2(this, completion);
        }
        ResultKt.throwOnFailure(continuation.result);
        if (continuation.label == 0) {
            ValueCollector collector = new ValueCollector();
            continuation.L$1 = collector;
            continuation.label = 1;
            if (this.block.invoke(collector, continuation) == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return IntrinsicsKt.getCOROUTINE_SUSPENDED();
            }
        }
        return continuation.L$1.value;
    }
}
