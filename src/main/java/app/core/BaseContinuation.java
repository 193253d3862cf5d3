package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Base of the continuations that compiled suspend functions create (Kotlin's ContinuationImpl):
 * resuming one runs its invokeSuspend and hands the outcome on to the continuation it completes.
 */
public abstract class BaseContinuation extends ContinuationImpl {
    public BaseContinuation(Continuation completion) {
        super(completion);
    }
}
