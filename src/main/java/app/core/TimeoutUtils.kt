package app.core

import kotlinx.coroutines.withTimeoutOrNull

/** Time limits on suspending work (kotlinx.coroutines' withTimeoutOrNull). */
object TimeoutUtils {
    /** The block's result, or null when it has not finished within [timeMillis]. */
    suspend fun <T> runWithTimeout(timeMillis: Long, block: suspend () -> T): T? = withTimeoutOrNull(timeMillis) { block() }
}
