package app.core

/** Whether the box is meant to run; a failed start clears it. */
object BoxState {
    @Volatile
    @JvmField
    var active = false
}
