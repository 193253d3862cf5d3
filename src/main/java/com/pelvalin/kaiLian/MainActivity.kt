package com.pelvalin.kaiLian

import android.content.Intent
import android.os.Bundle
import app.core.CaptivePortalCoordinator
import com.belvanix.vbox.box.adapter.ReactNativeBridgeActivity

class MainActivity : ReactNativeBridgeActivity() {

    /** Name of the main component registered from JavaScript, used to schedule rendering. */
    override fun getMainComponentName(): String = "main"

    /** The captive-portal notification's "pause VPN and log in" action opens the app with its intent. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CaptivePortalCoordinator.recordPendingUiAction(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        CaptivePortalCoordinator.recordPendingUiAction(intent)
    }
}
