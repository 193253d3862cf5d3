/*
 * Wraps a Java Executor as a coroutine dispatcher, so coroutines dispatched on it run through that
 * executor.
 */
package app.core;

import java.util.concurrent.Executor;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

/** Java executors as coroutine dispatchers (kotlinx.coroutines' Executor.asCoroutineDispatcher). */
public final class Interop {
    private Interop() {
    }

    public static CoroutineDispatcher asDispatcher(Executor executor) {
        return ExecutorsKt.from(executor);
    }
}
