package app.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/** Hands a suspend function's result to its completion; the context is empty. */
class DirectContinuation(private val completion: Continuation<Any?>) : Continuation<Any?> {
    override val context: CoroutineContext get() = EmptyCoroutineContext

    override fun resumeWith(result: Result<Any?>) = completion.resumeWith(result)
}

/** Hands a suspend function's result to its completion, under the given context. */
class ContextContinuation(private val completion: Continuation<Any?>, override val context: CoroutineContext) : Continuation<Any?> {
    override fun resumeWith(result: Result<Any?>) = completion.resumeWith(result)
}

/** A coroutine not yet started: the first resume runs block(receiver) and hands its result to completion. */
class UndispatchedContinuation(
    private val block: Function2<Any?, Continuation<Any?>, Any?>,
    private val completion: Continuation<*>,
    private val receiver: Any?,
) : Continuation<Any?> {
    private var started = false

    override val context: CoroutineContext get() = completion.context

    override fun resumeWith(result: Result<Any?>) {
        check(!started) { "This coroutine had already started" }
        started = true
        start(result, block, completion, receiver)
    }
}

/** As [UndispatchedContinuation], under the completion's (non-empty) context given at creation. */
class ContextCreatedContinuation(
    private val completion: Continuation<*>,
    override val context: CoroutineContext,
    private val block: Function2<Any?, Continuation<Any?>, Any?>,
    private val receiver: Any?,
) : Continuation<Any?> {
    private var started = false

    override fun resumeWith(result: Result<Any?>) {
        check(!started) { "This coroutine had already started" }
        started = true
        start(result, block, completion, receiver)
    }
}

/** Runs block(receiver) once the start resume succeeded; a result that is not a suspension goes to completion. */
@Suppress("UNCHECKED_CAST")
private fun start(result: Result<Any?>, block: Function2<Any?, Continuation<Any?>, Any?>, completion: Continuation<*>, receiver: Any?) {
    val target = completion as Continuation<Any?>
    val outcome = runCatching {
        result.getOrThrow()
        block(receiver, target)
    }
    if (outcome.getOrNull() !== COROUTINE_SUSPENDED) target.resumeWith(outcome)
}

/** A suspend function that builds its own coroutine for a receiver and a completion. */
interface ContinuationFunction {
    fun create(receiver: Any?, completion: Continuation<*>): Continuation<Unit>
}

