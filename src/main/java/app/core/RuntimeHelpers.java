package app.core;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function4;

public final class RuntimeHelpers {
    private RuntimeHelpers() {
    }

    /**
     * Suspending: makes the request for the range from..to with a failure and a success callback
     * (ResumeCallback), and returns the Failure or Success that the request answers with.
     */
    public static Object awaitResult(Object request, long from, long to, Continuation completion) {
        SuspendContinuation continuation;
        if (completion instanceof SuspendContinuation && (((SuspendContinuation) completion).state & Integer.MIN_VALUE) != 0) {
            continuation = (SuspendContinuation) completion;
            continuation.state -= Integer.MIN_VALUE;
        } else {
            continuation = new SuspendContinuation(completion);
        }
        ResultKt.throwOnFailure(continuation.result);
        if (continuation.state == 0) {
            continuation.state = 1;
            ((Function4) request).invoke(from, to, new ResumeCallback(continuation, 0), new ResumeCallback(continuation, 1));
            return IntrinsicsKt.getCOROUTINE_SUSPENDED();
        }
        return continuation.result;
    }

    /** Equality that allows nulls (Kotlin's Intrinsics.areEqual). */
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
