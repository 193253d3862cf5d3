package com.pelvalin.kaiLian

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger

/**
 * A service in an isolated process that answers each request with its probe code (arg1): the native detector
 * mask as that process sees it, 0 when nothing is found.
 */
class IsolatedProbe : Service() {
    private val messenger = Messenger(Handler(Looper.getMainLooper()) { request ->
        val reply = Message.obtain()
        reply.arg1 = runCatching { X.cbm() }.getOrDefault(0)
        runCatching { request.replyTo?.send(reply) }
        true
    })

    override fun onBind(intent: Intent): IBinder = messenger.binder

    companion object {
        /** The table KindRegistry.unscramble reads; it ships empty, as nothing here needs its strings. */
        @JvmField
        val encodedTokenBytes1 = ByteArray(0)
    }
}
