/*
 * Hosts the React Native runtime for the app: its host exposes one package that gives each React
 * context a Library and a ReliableUpdateModule, and process start-up calls Rs.init.
 */
package com.pelvalin.kaiLian

import android.app.Application
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.pelvalin.kaiLian.box.Library
import com.pelvalin.kaiLian.update.ReliableUpdateModule

open class MainApplication : Application(), ReactApplication {

    private val host: ReactNativeHost = object : ReactNativeHost(this) {
        override fun getPackages(): List<ReactPackage> =
            listOf(ReactPackage { reactContext -> listOf(Library(reactContext), ReliableUpdateModule(reactContext)) })

        // With developer support off, React Native runs the bundled JavaScript and offers no dev
        // tools.
        override fun getUseDeveloperSupport(): Boolean = false
    }

    override fun getReactNativeHost(): ReactNativeHost = host

    override fun onCreate() {
        super.onCreate()
        Rs.init(this, "mobile")
    }
}
