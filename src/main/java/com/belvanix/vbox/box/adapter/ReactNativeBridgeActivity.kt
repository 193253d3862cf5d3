package com.belvanix.vbox.box.adapter

import android.content.Intent
import android.net.VpnService
import android.os.SystemClock
import app.core.VpnConsentState
import com.facebook.react.ReactActivity
import java.util.concurrent.CountDownLatch

/**
 * The app's React activity (MainActivity), which shows the system VPN consent dialog when JS asks for it and
 * records its result in VpnConsentState, which VPNService reports when it opens the tun.
 */
abstract class ReactNativeBridgeActivity : ReactActivity() {

    companion object {
        /** The request code of the consent dialog. */
        @JvmField
        val vpnRequestCode = 1
    }

    /** Shows the consent dialog, unless the user has consented already; the prompt latch is held until it answers. */
    fun requestVpnPermission(requestCode: Int) {
        val intent = VpnService.prepare(this) ?: return
        synchronized(VpnConsentState.promptLatch) {
            VpnConsentState.promptLatch.value = CountDownLatch(1)
        }
        startActivityForResult(intent, requestCode)
    }

    @Deprecated("Activity result API of the platform")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != vpnRequestCode) return
        VpnConsentState.lastDialogResultMs = SystemClock.elapsedRealtime()
        synchronized(VpnConsentState.promptLatch) {
            VpnConsentState.promptLatch.value?.countDown()
            VpnConsentState.promptLatch.value = null
        }
    }
}
