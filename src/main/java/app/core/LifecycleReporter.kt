package app.core

import android.content.Context
import android.content.Intent
import android.os.Process
import android.os.SystemClock
import com.belvanix.vbox.box.service.VPNService

/**
 * Broadcasts a service lifecycle callback (onCreate, onStartCommand, onRevoke, onDestroy) to the app as a
 * lifecycle event with its reason, the intent action, pid, uptime since the start and the connection state.
 */
object LifecycleReporter {
    @JvmStatic
    fun report(context: Context, event: String, reason: String, action: String?, connected: Boolean, startTimeMs: Long) {
        val uptimeMs = if (startTimeMs > 0) SystemClock.elapsedRealtime() - startTimeMs else 0L
        println("[VpnLifecycle] event=$event reason=$reason action=$action connected=$connected uptimeMs=$uptimeMs")
        try {
            val intent = Intent(VPNService.ACTION_LIFECYCLE)
            intent.setPackage(context.packageName)
            intent.putExtra("event", event)
            intent.putExtra("reason", reason)
            intent.putExtra("action", action)
            intent.putExtra("pid", Process.myPid())
            intent.putExtra("uptimeMs", uptimeMs)
            intent.putExtra("isConnected", connected)
            context.sendBroadcast(intent)
        } catch (e: Exception) {
        }
    }
}
