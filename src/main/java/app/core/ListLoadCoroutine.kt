/*
 * Invoking it runs a ListLoader over the listener's current items and returns its result.
 */
package app.core

internal class ListLoadCoroutine(
    private val source: RequestSpec,
    private val config: FetchListener,
    private val context: ListContext,
    private val client: ListClient,
    private val cache: DecodedImage?,
) {
    suspend operator fun invoke(): Any? {
        val items = config.state.items
        // Passes source twice, a literal 0, and true only when a decoded image was supplied.
        return ListLoader(source, items, 0, source, context, client, (cache != null)).load()
    }
}
