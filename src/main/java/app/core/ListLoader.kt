package app.core

/**
 * One step of an image load's interceptor chain. load() runs the interceptor at index, a
 * `suspend (ListLoader) -> Any?`, with the step after it: an interceptor returns the load's result
 * itself or calls load() on the step it is given to hand on to the next interceptor.
 */
class ListLoader(
    val initialRequest: RequestSpec,
    val interceptors: List<*>,
    val index: Int,
    val request: RequestSpec,
    val size: ListContext,
    val eventListener: ListClient,
    val isPlaceholderCached: Boolean,
) {
    suspend fun load(): Any? {
        @Suppress("UNCHECKED_CAST")
        val interceptor = interceptors[index] as suspend (ListLoader) -> Any?
        return interceptor(ListLoader(initialRequest, interceptors, index + 1, request, size, eventListener, isPlaceholderCached))
    }
}
