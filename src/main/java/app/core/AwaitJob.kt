package app.core

/** Suspends on the owner's stats object. */
class AwaitJob(private val owner: NotificationHelper) {
    /** Suspends until the owner's stats object resumes. */
    suspend fun run() {
        // Completes only when stats resumes; any value await returns is dropped.
        owner.stats.await()
    }
}
