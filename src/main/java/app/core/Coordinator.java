package app.core;

import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function3;

/** Runs suspending steps for its callers. */
public class Coordinator {

    /**
     * Suspending: runs the step on its two arguments and returns the step's result. A step that
     * suspends resumes ContinuationWrapper, which re-enters here with the result.
     */
    public static Object execute(Coordinator owner, Object step, Object first, Object second, BaseContinuation completion) {
        ContinuationWrapper continuation;
        if (completion instanceof ContinuationWrapper && (((ContinuationWrapper) completion).label & Integer.MIN_VALUE) != 0) {
            continuation = (ContinuationWrapper) completion;
            continuation.label -= Integer.MIN_VALUE;
        } else {
            continuation = new ContinuationWrapper(owner, completion);
        }
        Object result = continuation.result;
        if (continuation.label == 0) {
            ResultKt.throwOnFailure(result);
            continuation.label = 1;
            result = ((Function3) step).invoke(first, second, continuation);
            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return result;
            }
        } else {
            ResultKt.throwOnFailure(result);
        }
        return result;
    }
}
