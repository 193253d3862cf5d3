package app.core

import android.os.SystemClock

internal class TimedLockBlock(
    private val m_pollingInterval: StageTracker?,
    private val m_connectTimeout: suspend (Int) -> Unit,
    private val m_requestTimeout: Int
) {
    suspend fun run() {

        BoxServiceHandler.lock.lock()
        try {
            if (m_pollingInterval != null) {
                synchronized(m_pollingInterval) {
                    // Stamped after acquiring the lock, ending the wait stage.
                    m_pollingInterval.stopStageAt(
                        SystemClock.elapsedRealtime(),
                        "lock_wait"
                    )
                }
            }
            m_connectTimeout(m_requestTimeout)

        } finally {
            // Released in finally, so a throwing callback never leaves serviceLock held.
            BoxServiceHandler.lock.unlock(null)
        }
    }
}
