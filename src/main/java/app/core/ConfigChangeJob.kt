package app.core

import android.content.res.Configuration

/** Forwards a configuration change to the host's listener once the host is ready. */
class ConfigChangeJob(private val host: ConfigHost, private val config: Configuration) {

    /** Waits for the host to become ready, then applies the configuration change. */
    suspend fun run() {
        // The listener runs only after awaitReady returns, so an early change waits until the host
        // is ready.
        host.waiter.awaitReady()
        host.listener.onConfigurationChanged(config)
    }
}
