package app.core

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds the service status and tells its observers of each change: setStatus (or setting value) on the
 * main thread, postStatus from any other thread. The initial status is the ordinal given.
 */
class StateNotifier(initial: Int) {
    private val observers = CopyOnWriteArrayList<(ServiceStatus) -> Unit>()
    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    var value: ServiceStatus = ServiceStatus.entries[initial]
        set(status) {
            field = status
            for (observer in observers) observer(status)
        }

    fun observe(observer: (ServiceStatus) -> Unit) {
        observers.add(observer)
    }

    fun setStatus(status: ServiceStatus) {
        value = status
    }

    fun postStatus(status: ServiceStatus) {
        mainHandler.post { value = status }
    }
}
