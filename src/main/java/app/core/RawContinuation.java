/*
 * Declares a continuation: its coroutine context plus a callback that resumes it with a result.
 */
package app.core;

import kotlin.coroutines.CoroutineContext;

public interface RawContinuation {
    CoroutineContext getContext();

    void resumeWith(Object result);
}
