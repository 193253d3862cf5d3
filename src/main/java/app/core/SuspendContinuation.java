/*
 * Continuation state for one suspending call: on resume it stores the result, sets the sign bit of
 * state, and re-enters awaitResult with itself.
 */
package app.core;

import kotlin.coroutines.Continuation;

public final class SuspendContinuation extends BaseContinuation {
    public Object result;
    public int state;

    public SuspendContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return RuntimeHelpers.awaitResult(null, 0L, 0L, this);
    }
}
