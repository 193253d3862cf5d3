/*
 * Runs a suspend block with its generation while holding BoxServiceHandler.lock, stopping the
 * tracker's lock_wait stage once the lock is acquired.
 */
package app.core

import android.os.SystemClock

internal class TimedLockBlock(
    private val tracker: StageTracker?,
    private val block: suspend (Int) -> Unit,
    private val generation: Int
) {
    suspend fun run() {

        BoxServiceHandler.lock.lock()
        try {
            if (tracker != null) {
                synchronized(tracker) {
                    tracker.stopStageAt(
                        SystemClock.elapsedRealtime(),
                        "lock_wait"
                    )
                }
            }
            block(generation)

        } finally {
            // Releasing in finally keeps the lock from staying held when the block throws.
            BoxServiceHandler.lock.unlock(null)
        }
    }
}
