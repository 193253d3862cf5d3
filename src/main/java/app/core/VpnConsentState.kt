package app.core

import java.util.concurrent.CountDownLatch

/** The VPN consent prompt's state, recorded by whoever shows the system consent dialog. */
object VpnConsentState {
    /** elapsedRealtime of the last dialog result; 0 while none was recorded. */
    @Volatile
    @JvmField
    var lastDialogResultMs = 0L

    /** Holds a latch while a prompt waits for its result; read and set under its own lock. */
    @JvmField
    val promptLatch = PromptLatch()

    class PromptLatch {
        var value: CountDownLatch? = null
    }
}
