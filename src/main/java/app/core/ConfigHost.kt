package app.core

import android.content.ComponentCallbacks

/** A host that takes configuration changes once it is ready: [waiter] says when, [listener] takes them. */
interface ConfigHost {
    val waiter: Waiter
    val listener: ComponentCallbacks

    interface Waiter {
        suspend fun awaitReady()
    }
}
