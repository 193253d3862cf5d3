package app.core

import okhttp3.Cache
import okhttp3.ConnectionPool
import okhttp3.Dispatcher
import okhttp3.OkHttpClient

/** An HTTP client the app keeps track of: its OkHttp client's dispatcher, connection pool and cache. */
class NetworkClient(val client: OkHttpClient) {
    val callTracker = CallTracker(client.dispatcher)
    val connectionPool: ConnectionPool get() = client.connectionPool
    val cache: Cache? get() = client.cache

    /** The dispatcher's call queues: async calls waiting and running, and sync calls running. */
    class CallTracker(private val dispatcher: Dispatcher) {
        val readyAsyncCalls: Collection<*> get() = queue("readyAsyncCalls")
        val runningAsyncCalls: Collection<*> get() = queue("runningAsyncCalls")
        val runningSyncCalls: Collection<*> get() = queue("runningSyncCalls")

        fun cancelAll() = dispatcher.cancelAll()

        // OkHttp keeps the three queues private; they are read as they are.
        private fun queue(name: String): Collection<*> =
            Dispatcher::class.java.getDeclaredField(name).also { it.isAccessible = true }.get(dispatcher) as Collection<*>
    }
}
