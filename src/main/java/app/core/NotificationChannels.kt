package app.core

import android.app.NotificationChannel
import android.app.NotificationManager

object NotificationChannels {
    /** The low-importance channel of the VPN's foreground notification. */
    @JvmStatic
    fun createVpnChannel(): NotificationChannel =
        NotificationChannel("vpn_channel", "VPN", NotificationManager.IMPORTANCE_LOW)
}
