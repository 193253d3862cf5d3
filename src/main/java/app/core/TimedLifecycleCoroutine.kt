/*
 * Runs a lifecycle block under a timeout: it first stamps the optional tracker with the generation
 * and start time and marks its lock_wait stage as started, then runs the block through
 * TimedLockBlock, logging and calling onTimeout with the generation if the time runs out.
 */
package app.core

import android.os.SystemClock
import kotlinx.coroutines.withTimeoutOrNull

internal class TimedLifecycleCoroutine(
    private val tracker: StageTracker?,
    private val generation: Int,
    private val timeoutMs: Long,
    private val onTimeout: suspend (Int) -> Unit,
    private val block: suspend (Int) -> Unit,
) {
    suspend fun run() {
        tracker?.let {
            synchronized(it) {
                it.generation = generation
                val now = SystemClock.elapsedRealtime()
                it.startedAt = now
                (it.stages["lock_wait"] as StageEntry?)?.also { stage ->
                    stage.everStarted = true
                    // An earlier start time is kept; only a negative value counts as unset.
                    if (stage.startTime < 0) stage.startTime = now
                }
            }
        }
        withTimeoutOrNull(timeoutMs) { TimedLockBlock(tracker, block, generation).run() }
            ?: run {
                println("BoxService: lifecycle gen=$generation TIMED OUT (${timeoutMs}ms), fail-closed")
                onTimeout(generation)
            }
    }
}
