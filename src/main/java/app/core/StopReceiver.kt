package app.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** The controller's receiver: a SERVICE_CLOSE broadcast stops the box; device idle changes are logged. */
class StopReceiver(kind: Int, private val handler: BoxServiceHandler) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == "io.nekohasekai.sfa.SERVICE_CLOSE") {
            handler.stopBox("close")
        } else {
            println("BoxService: ${intent.action}")
        }
    }
}
