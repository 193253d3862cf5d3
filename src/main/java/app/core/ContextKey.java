package app.core;

import kotlin.coroutines.CoroutineContext;

/** The key an element of a coroutine context is found under (kotlin's CoroutineContext.Key). */
public interface ContextKey extends CoroutineContext.Key {
}
