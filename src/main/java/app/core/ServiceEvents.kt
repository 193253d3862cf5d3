package app.core

import kotlinx.coroutines.flow.MutableSharedFlow

/** Events of the box service for whoever collects them; cleanup emits a [StopEvent]. */
object ServiceEvents {
    @JvmField
    val events = MutableSharedFlow<StopEvent>(extraBufferCapacity = 8)
}
